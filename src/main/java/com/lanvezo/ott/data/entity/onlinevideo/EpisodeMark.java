package com.lanvezo.ott.data.entity.onlinevideo;

/**
 * A mark picture that episodes refer to by id.
 */
public class EpisodeMark {

    private String id;
    private String pic;

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    @Override
    public String toString() {
        return "EpisodeMark{" +
                "id='" + id + '\'' +
                ", pic='" + pic + '\'' +
                '}';
    }
}
