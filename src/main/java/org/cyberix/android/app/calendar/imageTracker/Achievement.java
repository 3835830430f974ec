/*
 * Lists the achievements the app can award, each pairing a title with the condition text shown to
 * the user. Each constant is a single shared instance, so the isActive flag set on one is seen
 * everywhere in the process; the shown code keeps that flag only in memory.
 */
package org.cyberix.android.app.calendar.imageTracker;

/**
 * Достижения в приложении
 */
public enum Achievement {

    FIRST_DAY("Хорошее начало", "Прочитайте первую фразу"),
    SEVEN_DAYS("7 - счастливое число", "Прочитайте 7 фраз"),
    THIRTY_DAYS("Ого, уже 30!", "Прочитайте 30 фраз"),
    NEW_YEAR_DAYS("Новогоднее чудо", "Узнайте новогоднюю фразу"),
    CHRISTMAS_DAY("Рождественская сказка", "Узнайте рождественскую фразу"),
    MAN_DAY("Как за каменной стеной", "Узнайте фразу на 23 февраля"),
    WOMAN_DAY("Милые дамы", "Узнайте фразу на 8 марта"),
    MAY_DAY("Здравствуй, весна!", "Узнайте фразу на 1 мая"),
    VICTORY_DAY("Мы победили!", "Узнайте фразу на 9 мая"),
    RUSSIA_DAY("Вечерний салют", "Узнайте фразу на 12 июня"),
    NATION_DAY("Вместе - мы сила!", "Узнайте фразу на 4 ноября")
    ;

    private final String value;
    private final String condition;
    /**
     * Not final and not set by the constructor, so it starts false until setActive is called.
     */
    private boolean isActive;


    Achievement(String value, String condition) {
        this.value = value;
        this.condition = condition;
    }

    public String getValue() {
        return value;
    }

    public String getCondition() {
        return condition;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean isActive() {
        return isActive;
    }
}
