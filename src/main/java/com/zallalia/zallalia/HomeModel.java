package com.zallalia.zallalia;

/**
 * One player card: first_load_cards is "yes" until the card's entry has been played, then "no".
 */
public class HomeModel {
    public String title;
    public String content;
    /**
     * Compared as a string: AdsPostsCVAdapter treats only "no" as loaded.
     */
    public String first_load_cards;

    public HomeModel(String title, String content, String first_load_cards) {
        this.title = title;
        this.content = content;
        this.first_load_cards = first_load_cards;
    }
}
