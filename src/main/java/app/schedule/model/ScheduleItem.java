package app.schedule.model;

/**
 * One programme of the schedule: title, days (JSON array text), image, description, host line
 * ("Con: ..."), time line ("DE .. HASTA .. HS") and day.
 */
public class ScheduleItem {
    private final String title, days, image, details, host, time, day;

    public ScheduleItem(String title, String days, String image, String details, String host, String time, String day) {
        this.title = title;
        this.days = days;
        this.image = image;
        this.details = details;
        this.host = host;
        this.time = time;
        this.day = day;
    }

    public String getTitle() {
        return title;
    }

    public String getDays() {
        return days;
    }

    public String getImage() {
        return image;
    }

    public String getDetails() {
        return details;
    }

    /** The host line, shown under the title. */
    public String getDate() {
        return host;
    }

    public String getTime() {
        return time;
    }
}
