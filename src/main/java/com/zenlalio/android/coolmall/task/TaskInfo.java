/*
 * Immutable task record with an id, a title, a subtitle and an enabled flag. Constructors without
 * an id generate a random UUID string, and those without the flag set it to false. getDisplayTitle
 * and isEmpty treat null and empty titles alike, and equals and hashCode compare all four fields.
 */
package com.zenlalio.android.coolmall.task;

import java.util.UUID;

public final class TaskInfo {
    private final String id;             // String类型的ID
    private final String title;          // 主标题
    private final String subtitle;       // 副标题
    private final boolean enabled;

    public TaskInfo(final String id, final String title, final String subtitle, final boolean enabled) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
    }

    public TaskInfo(final String title, final String subtitle, final boolean enabled) {
        this.id = UUID.randomUUID().toString();
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
    }

    public TaskInfo(final String id, final String title, final String subtitle) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = false;
    }

    public TaskInfo(final String title, final String subtitle) {
        this.id = UUID.randomUUID().toString();
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = false;
    }

    public String getId() {
        return this.id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getDisplayTitle() {
        // Falls back to subtitle when title is null or empty, so title "" with subtitle "Due"
        // gives "Due"; the result can still be null.
        return (this.title == null || this.title.equals("")) ? this.subtitle : this.title;
    }

    /**
     * True only when both texts are null or empty; id and enabled are ignored.
     */
    public boolean isEmpty() {
        return ((title == null || "".equals(title)) && (subtitle == null || "".equals(subtitle)));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TaskInfo taskInfo = (TaskInfo) o;

        // Two tasks built from the same texts by the id-generating constructors differ here,
        // because their random ids differ.
        return enabled == taskInfo.enabled &&
                (id != null ? id.equals(taskInfo.id) : taskInfo.id == null) &&
                        (title != null ? title.equals(taskInfo.title) : taskInfo.title == null) &&
                        (subtitle != null ? subtitle.equals(taskInfo.subtitle) : taskInfo.subtitle == null);

    }
    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares, in a 31-multiplier chain, so equal tasks
        // always hash alike.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (enabled ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Shows only the title, so two distinct tasks can print the same text.
        return "Task{" +
                "mTitle='" + title + '\'' +
                '}';
    }
}
