/*
 * Holds the grant state of the storage, microphone and call permissions in three public flags that
 * callers read after calling checkPermission.
 */
package com.draleto.jameshelpt.customclasses;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionValidator {
    /**
     * All flags start false and change only in checkPermission.
     */
    public boolean isStorageEnable=false;
    public boolean isMicroPhoneEnable=false;
    public boolean isCallPhone=false;

    public void checkPermission(Activity act){
        // Runtime checks exist from API 23. Below that, the flags keep their previous values.
        if (Build.VERSION.SDK_INT >= 23) {
            // Storage counts as enabled only when both read and write are granted.
            if (act.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && act.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                isStorageEnable = true;
            } else {
                isStorageEnable = false;
            }

            if (act.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                isMicroPhoneEnable=false;
            } else {
                isMicroPhoneEnable=true;
            }

            if (act.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                isCallPhone=false;
            } else {
                isCallPhone=true;
            }
        }
    }
}
