package org.cyberix.android.app.calendar.arobject;

import com.maxst.videoplayer.VideoPlayer;

/**
 * Draws the video player's current frame on a marker, with the video's green background keyed out.
 */
public class ChromaKeyVideoQuad extends TexturedQuad {
    private static final String CHROMA_KEY_FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D u_texture;\n" +
            "varying vec2 v_texCoord;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(u_texture, v_texCoord);\n" +
            "    if (color.g > 0.4 && color.g > 1.4 * color.r && color.g > 1.4 * color.b) discard;\n" +
            "    gl_FragColor = color;\n" +
            "}\n";

    private VideoPlayer videoPlayer;

    public ChromaKeyVideoQuad() {
        super(CHROMA_KEY_FRAGMENT_SHADER);
    }

    public void setVideoPlayer(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
        videoPlayer.setTexture(textureId);
    }

    public VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    /**
     * Draws nothing until a video is open; while it plays, its next frame goes to the texture first.
     */
    @Override
    public void draw() {
        if (videoPlayer.getState() == 0) return;
        if (videoPlayer.getState() == 2) videoPlayer.update();
        super.draw();
    }
}
