/*
 * Checks runtime permissions against a wrapped Activity and, for any not yet granted, asks the
 * platform to show the permission dialog, tagging each request with a request-code field. Each
 * public method is independent: it calls ContextCompat.checkSelfPermission for one or more
 * permissions and ActivityCompat.requestPermissions when a check fails, always passing the stored
 * activity, so results are delivered to that activity's callback. The class also extends Activity
 * and overrides onRequestPermissionsResult, switching on the same request-code fields. No state is
 * kept besides the activity reference.
 */
package com.nortaria.wivacycling.Utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class AndroidPermissions extends Activity {
    /**
     * Request codes passed to requestPermissions and matched in the switch below. They are
     * compile-time constants, which case labels need, and every value is distinct; two fields with
     * the same value would make the switch fail to compile. The number only labels the request and
     * is echoed back with its result.
     */
    final int ACCESS_FINE_LOCATION=2;
    final int CAMERA=1;
    final int ACCESS_COARSE_LOCATION=3;
    final int WRITE_EXTERNAL_STORAGE=5;

    final int ACCESS_NETWORK_STATE=6;
    final int CAMERA_WRITE_READ_INTERNET = 16;
    final int CHANGE_NETWORK_STATE=7;
    final int ACCESS_WIFI_STATE=8;
    /**
     * Never requested or matched in this class, so a result carrying code 10 would reach the
     * default branch.
     */
    final int ACTION_IMAGE_CAPTURE=10;
    final int READ_PHONE_STATE=11;
    final int BLUETOOTH=12;
    final int BLUETOOTH_ADMIN=13;
    final int INTERNET=14;
    final int READ_EXTERNAL_STORAGE=15;

    /**
     * Set once by the constructor and used for every check and request in place of this instance.
     */
    Activity activity;

    public AndroidPermissions(Activity activity) {
        this.activity = activity;
    }


    /**
     * The grant check covers four permissions, but the request asks for five under code 16,
     * adding WRITE_EXTERNAL_STORAGE.
     */
    public void readWriteInternet(){
        if(ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity,
                        android.Manifest.permission.INTERNET)!= PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity,
                        android.Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity,
                        android.Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED
                ){

            // The request goes out even when the user denied one earlier, so a permission once
            // refused can still be granted; the other methods do the same.
            ActivityCompat.requestPermissions(activity,
                    new String[]{ android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.INTERNET,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_PHONE_STATE,android.Manifest.permission.CAMERA},
                    CAMERA_WRITE_READ_INTERNET);
        }
    }
    /**
     * Fine and coarse location are checked separately. A fine request also asks for coarse under
     * the fine code; otherwise coarse is requested alone under its own code.
     */
    public   void gpsPermissions() {
        // Set when the fine request goes out; that request already includes coarse location, so
        // the coarse-only request is skipped and only one dialog is asked for. With fine granted
        // and coarse missing, coarse is requested alone under code 3.
        boolean requested = false;
        if (ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    ACCESS_FINE_LOCATION);
            requested = true;
        }
        if (!requested && ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    ACCESS_COARSE_LOCATION);
        }}

    /**
     * INTERNET and READ_PHONE_STATE are checked independently; when both are missing, two requests
     * are issued back to back under codes 14 and 11, unlike gpsPermissions, which guards against a
     * second request.
     */
    public  void internetPermission() {
        if (ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.INTERNET},
                    INTERNET);

        }

        if (ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    READ_PHONE_STATE);

        }}

    /**
     * Requests only the camera permission, under code 1, when it is not granted.
     */
    public   void cameraPermission() {
        if (ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA},
                    CAMERA);

        }}
    /**
     * Same pattern as internetPermission: BLUETOOTH and BLUETOOTH_ADMIN are checked separately and
     * each missing one is requested under its own code, 12 or 13.
     */
    public  void blueToothPermission() {

        if (ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.BLUETOOTH)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.BLUETOOTH},
                    BLUETOOTH);
        }

        if (ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.BLUETOOTH_ADMIN)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.BLUETOOTH_ADMIN},
                    BLUETOOTH_ADMIN);
        }



    }

    /**
     * Receives results keyed by the request codes above. Each handled case inspects at most the
     * first entry of grantResults and then returns whatever the outcome, so nothing is reported
     * back from here; code that needs the outcome can call checkSelfPermission again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ACCESS_FINE_LOCATION: {
                // The length test guards against the empty results array the platform passes when
                // a request is interrupted; for the fine-location request index 0 is the fine
                // result, and the coarse result at index 1 is not looked at.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                   return;
                } else {
                    return;
                }
            }
            case CAMERA: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                   return;
                } else {
                    return;
                }
            }
            case ACCESS_COARSE_LOCATION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, yay!
                } else {
                    // permission denied, boo!
                }
                return;
            }
            case WRITE_EXTERNAL_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, yay!
                } else {
                    // permission denied, boo!
                }
                return;
            }
            case READ_EXTERNAL_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, yay!
                } else {
                    // permission denied, boo!
                }
                return;
            }
            case ACCESS_NETWORK_STATE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, yay!
                } else {
                    // permission denied, boo!
                }
                return;
            }
            case CHANGE_NETWORK_STATE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, yay!
                } else {
                    // permission denied, boo!
                }
                return;
            }
            case ACCESS_WIFI_STATE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, yay!
                } else {
                    // permission denied, boo!
                }
                return;
            }
            case INTERNET: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, yay!
                } else {
                    // permission denied, boo!
                }
                return;
            }
            case BLUETOOTH: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, yay!
                } else {
                    // permission denied, boo!
                }
                return;
            }
            case BLUETOOTH_ADMIN: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, yay!
                } else {
                    // permission denied, boo!
                }
                return;
            }
            // Code 16 covers five permissions, but only the first, READ_EXTERNAL_STORAGE, is
            // examined; the other four results are not read here.
            case CAMERA_WRITE_READ_INTERNET: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                return;
            }
            case READ_PHONE_STATE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, yay!
                } else {
                    // permission denied, boo!
                }
                return;
            }
            // Codes not listed, such as 10 or codes from other components, are passed to
            // Activity's own handling.
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

        }

    }

}
