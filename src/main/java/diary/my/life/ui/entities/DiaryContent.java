/*
 * Maps a diary to a plain bean that xUtils fills and saves through its column annotations; title,
 * body and time have getters and setters, while the id can only be set.
 */
package diary.my.life.ui.entities;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One diary, a row of table diary. create_time is epoch milliseconds.
 */
@Table(name = "diary")
public class DiaryContent {

    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "post_title")
    private String title;
    @Column(name = "post_body")
    private String body;
    @Column(name = "create_time")
    private Long create_time;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }
}
