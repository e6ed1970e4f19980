/*
 * Collects user behavior records and stamps each with device model, vendor, screen size and OS
 * version, captured once. While the network is up, records are held in memory and sent in one
 * request once at least five are queued. While offline, each record gets id -1 and is pushed to
 * the app's database batch queue with type 1. Exceptions in either path are caught and discarded.
 */
package com.dorlaria.app;

import com.dorlaria.beans.gen.MpUserBehavior;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.DimensionUtils;
import com.dorlaria.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class BehaviorMgr {

    /**
     * In-memory only; records still below the send threshold are lost if the process ends.
     */
    private List<MpUserBehavior> queue = new ArrayList<MpUserBehavior>();

    private String model;
    private String vendor;
    private long width;
    private long height;
    private String osVersion;

    /**
     * A null model means device info has not been read yet; the values are filled once and reused
     * for every record.
     */
    private void initSysInfo() {
        if (model == null) {
            model = android.os.Build.MODEL;
            vendor = android.os.Build.MANUFACTURER;
            width = DimensionUtils.getScreenWidth(BaseApp.getInstance());
            height = DimensionUtils.getScreenHeight(BaseApp.getInstance());
            osVersion = "Android"
                    + android.os.Build.VERSION.RELEASE;
        }
    }

    public void saveUserBehavior(MpUserBehavior behavior) {
        initSysInfo();
        if (behavior != null) {
            behavior.phoneModel = model;
            behavior.phoneVendor = vendor;
            behavior.widthResolution = width;
            behavior.heightResolution = height;
            behavior.osVersion = osVersion;
        }
        try {
            if (NetworkUtils.checkNet(BaseApp.getInstance())) {
                queue.add(behavior);
                // The threshold is checked after adding, for example 4 queued plus 1 new gives 5
                // and triggers a send. The batch is copied before clearing so the request keeps
                // its records.
                if (queue.size() >= 5) {
                    List<MpUserBehavior> data = new ArrayList<MpUserBehavior>();
                    data.addAll(queue);
                    queue.clear();
                    BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_SAVEBEHAVIOR,
                            new Object[] { "actions", data });
                }
            } else {
                // Offline records are marked -1 and handed to the database batch queue, which
                // exists only once a user database has been opened.
                behavior.behaviorId = -1;
                BaseApp.getInstance().getDbHandlerQueue()
                        .push(1, behavior);
            }
        }catch (Exception ex){
        }
    }

    public void saveUserBehavior(List<MpUserBehavior> behavior) {
        if(behavior != null && behavior.size() > 0) {
            initSysInfo();
            for (MpUserBehavior b : behavior) {
                if (b != null) {
                    b.phoneModel = model;
                    b.phoneVendor = vendor;
                    b.widthResolution = width;
                    b.heightResolution = height;
                    b.osVersion = osVersion;
                }
            }
            try {

                if (NetworkUtils.checkNet(BaseApp.getInstance())) {
                    // A whole list is added before the check, so one request can carry more than
                    // five records, for example 3 queued plus 4 added sends 7.
                    queue.addAll(behavior);
                    if (queue.size() >= 5) {
                        List<MpUserBehavior> data = new ArrayList<MpUserBehavior>();
                        data.addAll(queue);
                        queue.clear();
                        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_SAVEBEHAVIOR,
                                new Object[]{"actions", data});
                    }
                } else {
                    // Null entries are skipped only on this offline path.
                    for (MpUserBehavior b : behavior) {
                        if (b == null) {
                            continue;
                        }
                        b.behaviorId = -1;
                        BaseApp.getInstance().getDbHandlerQueue()
                                .push(1, b);
                    }
                }
            }catch (Exception ex){
            }
        }
    }


}
