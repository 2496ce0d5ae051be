/*
 * Fills a TextView with the region names along a region's path. The names are read from the region
 * database in an asynchronous task that leaves out the country level.
 */
package com.gartenix.homebar.utils;

import android.widget.TextView;

import com.gartenix.homebar.db.RegionDb;
import com.gartenix.homebar.db.region.FindPathDao;
import com.gartenix.homebar.db.region.Region;

import core.mate.async.OnTaskListenerImpl;
import core.mate.content.TextBuilder;
import core.mate.util.DataUtil;

import java.util.List;

public class LocationUtil {

    public static void setRegion(String region_id, final TextView tv) {
        final RegionDb db = RegionDb.getInstance();
        FindPathDao dao = db.getCachedDaoOrNewInstance(FindPathDao.class);
        // The TextView is set only from the success callback.
        db.access(dao.setRegionId(region_id).setNeedCountry(false), new OnTaskListenerImpl<List<Region>>(){

            @Override
            public void onSuccess(List<Region> re) {
                TextBuilder tb = new TextBuilder();
                int size = DataUtil.getSize(re);
                for (int i = 0; i < size; i++) {
                    Region region = re.get(i);
                    String name = region.getRegion_name();
                    // A name that the built text already ends with is not appended again, so
                    // repeated names on consecutive levels appear once.
                    if(!tb.endWith(name))
                        tb.append(name);
                }
                tv.setText(tb.asCharSequence());
            }
        });
    }
}
