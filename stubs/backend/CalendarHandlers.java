package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;

/**
 * Calendar endpoint of the server stand-in (CommonAPI.getCalendarInfo): the marked days of one
 * year from the "calendar" collection (dateStr "yyyy-MM-dd"; dateType 1 a working day, 3 a holiday,
 * 4 a festival named by desc), in date order.
 */
public class CalendarHandlers {

    public static void register(Backend backend) {
        backend.get("/api/m/future/v1/n/calendar/list", request -> {
            String year = request.query.get("year") + "-";
            List<JSONObject> days = backend.store.find("calendar", day -> day.getString("dateStr").startsWith(year));
            days.sort(Comparator.comparing(day -> day.getString("dateStr")));
            return days;
        });
    }
}
