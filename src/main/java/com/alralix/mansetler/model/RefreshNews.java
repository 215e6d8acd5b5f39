package com.alralix.mansetler.model;

/**
 * A stored news item, kept as JSON by SharedPreferencesObject. Equality is by value over id,
 * title and url, so an item read back from JSON equals the one that was stored.
 */
public class RefreshNews {

    private long id;
    private String title;
    private String url;

    public RefreshNews(long id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RefreshNews)) {
            return false;
        }
        RefreshNews other = (RefreshNews) o;
        return id == other.id && same(title, other.title) && same(url, other.url);
    }

    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (title == null ? 0 : title.hashCode());
        return 31 * result + (url == null ? 0 : url.hashCode());
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
