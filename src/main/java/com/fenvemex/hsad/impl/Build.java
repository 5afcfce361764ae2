/*
 * Holds the library version constants and handles a download notice for an ad spot. Each cached ad
 * of that spot whose title equals the package name is updated through updateAdDownload(entity,
 * false), and then pending orders are uploaded.
 */
package com.fenvemex.hsad.impl;

import android.text.TextUtils;

import com.fenvemex.hsad.core.databases.entity.AdDataEntity;
import com.fenvemex.hsad.core.manager.DataManager;
import com.fenvemex.hsad.core.sync.AdOrderUploader;

import java.util.ArrayList;
import java.util.List;

public class Build {
    final static public int libVersion = 60;
    final static public String libName = "1.6.1.210625";

    static public void onDownload(String adSpotNumber,String packageName){
        if(TextUtils.isEmpty(adSpotNumber)){
            return;
        }

        DataManager dataManager = DataManager.getInstance();
        List<AdDataEntity> list = dataManager.getAdDatas(adSpotNumber);
        if(list == null || list.size() <=0){
            return;
        }

        // The loop runs over a copy, so updates made by DataManager during the loop cannot change
        // the list being iterated.
        list = new ArrayList<AdDataEntity>(list);
        for(AdDataEntity entity : list){
            if(entity.getTitle().equals(packageName)){
                dataManager.updateAdDownload(entity,false);
            }
        }
        AdOrderUploader.uploadPending();
    }
}
