/*
 * Stores holiday rows in the "holiday" table through a single shared helper. It adds parsed JSON
 * entries when they are newer than the stored ones.
 */
package com.garsatro.vclock.data;

import com.garsatro.core.U;
import com.garsatro.helper.json.JSONHelper;
import com.garsatro.helper.sql.SimpleSQLHelper;
import com.garsatro.vclock.APP;

import java.util.List;

import org.json.JSONException;

public class HolidayHelper extends SimpleSQLHelper<Holiday> {

    public static String TABLENAME = "holiday";
    private static int VERSION = 1;

    private static HolidayHelper mInstance;

    public static HolidayHelper getInstance() {
        if (U.isNull(mInstance)) {
            mInstance = new HolidayHelper();
        }
        return mInstance;
    }

    protected HolidayHelper() {
        super(APP.getContext(), TABLENAME, VERSION, Holiday.class);
    }

    /**
     * Only the first parsed entry is compared with the last stored row. With a stored time of 100,
     * a first new time of 200 inserts every parsed row, while a first new time of 100 inserts
     * none. Both times must be non-null, since the comparison unboxes them. Parsing errors pass to
     * the caller.
     */
    public void update(String json) throws JSONException,
            IllegalAccessException, InstantiationException {
        List<Holiday> list = JSONHelper.parseJson2List(json, Holiday.class);

        if (U.notNull(list) && !list.isEmpty()) {

            Holiday data = list.get(0);
            Holiday host = findLast();

            if (U.isNull(host) || host.time < data.time) {

                for (Holiday holiday : list) {
                    insert(holiday);
                }

            }

        }
    }

}
