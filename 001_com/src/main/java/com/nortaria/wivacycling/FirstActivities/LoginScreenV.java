/*
 * Runs the login screen: it checks credentials against a backend, sets up an optional square
 * avatar image, and then opens the main selection screen. sign_in starts getPassAndVerified, which
 * posts the form with Volley. On success it records the user id and sport flags, may fetch a
 * client list through getClients, and always ends in showAppropriateAlert(LOGGED_IN_CORRECTLY).
 * That alert renames and uploads the avatar after a delay, then moves on. The avatar path in
 * mCurrentPhotoPath is shared by the gallery, camera, rename and upload steps, and the default
 * SharedPreferences is the store that every step reads and writes.
 */
package com.nortaria.wivacycling.FirstActivities;

import SendFile.CheckWifi;
import SendFile.SendFile_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nortaria.wivacycling.Controller.MainApplicationSelectionVC;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.AndroidPermissions;
import com.nortaria.wivacycling.Utility.RequestApp;
import com.splunk.mint.Mint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginScreenV extends Activity {
    private final String Tag = getClass().getName();
    private LinearLayout alertLayout;
    private TextView alertMessages;
    private Handler alertHandler;
    /**
     * Codes passed to showAppropriateAlert to choose a banner or dialog. Values 0 to 8 come from
     * the login flow, and INVALID_PICTURE comes from a failed gallery import.
     */
    private static final int HAVENT_ENTERED_EMAIL = 0;
    private static final int USER_DOESNT_EXIST = 1;
    private static final int PASSWORD_NOT_ENTERED = 2;
    private static final int WRONG_PASSWORD = 3;
    private static final int PLEASE_VERIFY = 4;
    private static final int LOGGED_IN_CORRECTLY = 5;
    private static final int CENTER_CANNOT_LOGIN = 6;
    private static final int CENTER_DOESNT_HAVE_ACCESS = 7;
    private static final int NO_SPORT_ID = 8;
    private final static int INVALID_PICTURE = 66;

    EditText email;
    EditText password;
    TextView signInTxt;
    ImageView profileImage;
    SharedPreferences sharedPreferences;
    Context context;
    AndroidPermissions ap;

    /**
     * Holds the file-system path that the media store returned for the last gallery pick; the
     * image is decoded from it right away.
     */
    String filePath = "";
    Handler handler = new Handler();
    int permission_numb = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_screen);
        // Keeps the soft keyboard hidden when the screen opens, so it only appears once a field is
        // tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Mint.initAndStartSession(this.getApplication(), "YOUR_MINT_API_KEY");
        ap =new AndroidPermissions(LoginScreenV.this);
        ap.readWriteInternet();
        alertMessages = (TextView) findViewById(R.id.alert_messages);
        alertLayout = (LinearLayout) findViewById(R.id.alert_layout);
        email = (EditText) findViewById(R.id.email_input_create);
        password = (EditText) findViewById(R.id.password_input_create);
        profileImage = (ImageView) findViewById(R.id.profile_image_login_screen);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sharedPreferences.edit().putInt("jedan", 22).apply();
        // Removes every stored key, including login flag, user id, client entries and imageId, so
        // the writes below start from an empty store.
        sharedPreferences.edit().clear().apply();
        // Both sport flags start false. Only a successful login whose sport_id_array contains the
        // matching id turns them true.
        sharedPreferences.edit().putBoolean("userHaveCycle", false).commit();
        sharedPreferences.edit().putBoolean("userHaveSaddle", false).commit();
        // The empty-string default keeps mCurrentPhotoPath non-null, and the isEmpty checks here
        // and after login depend on that.
        mCurrentPhotoPath = sharedPreferences.getString("imageId", "");
        Log.e("mCurrentPhotoInOncreate", "CCM" + mCurrentPhotoPath);

        if (!mCurrentPhotoPath.isEmpty()) {
            setPicSaved();
        }
        // currentRunningType and currentRunningDevicePosition are seeded with 0 only when absent;
        // an existing value is left as it is and only logged.
        if(sharedPreferences.contains("currentRunningType")){
            Log.v("Current running: ", String.valueOf(sharedPreferences.getInt("currentRunningType", 0)));
        } else {
            sharedPreferences.edit().putInt("currentRunningType", 0).apply();
        }
        if(sharedPreferences.contains("currentRunningDevicePosition")){
            Log.v("Current pos: ", String.valueOf(sharedPreferences.getInt("currentRunningDevicePosition", 0)));
        } else {
            sharedPreferences.edit().putInt("currentRunningDevicePosition", 0).apply();
        }

        // All six header views get the VeneerTwo face. Every id must exist in login_screen,
        // because a null from findViewById would make the loop throw.
        TextView[] layoutText = {
                (TextView) findViewById(R.id.create_email_account_header),
                (TextView) findViewById(R.id.login_register_header),
                (TextView) findViewById(R.id.login_email_register),
                (TextView) findViewById(R.id.login_unregistered_header),
                (TextView) findViewById(R.id.login_guest_register),
                (TextView) findViewById(R.id.sign_in_text)};
        Typeface veneerTwo = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");
        for (int i = 0; i < layoutText.length; i++) {
            layoutText[i].setTypeface(veneerTwo);
        }
    }

    /**
     * Click handler that offers three image sources. Item 0 starts the camera capture, item 1
     * opens the gallery picker with SELECTED_PICTURE, and item 2 only shows a toast without
     * loading an image.
     */
    public void photo_click_register(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.choose_image_source_title));
        CharSequence[] items = {getString(R.string.image_source_camera), getString(R.string.image_source_gallery), getString(R.string.image_source_facebook)};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        dispatchTakePictureIntent();
                        break;
                    case 1:
                        Intent intentImage = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intentImage, SELECTED_PICTURE);
                        break;
                    case 2:
                        //Get image from facebook API
                        Toast.makeText(LoginScreenV.this, "Go to facebook api and get image file", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECTED_PICTURE:
                if (data != null) {
                    try {

                        // The returned content URI is turned into a file path through the DATA
                        // column. A null cursor or an empty row throws and ends in the
                        // INVALID_PICTURE banner.
                        Uri uri = data.getData();
                        String[] projection = {MediaStore.Images.Media.DATA};

                        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                        try {
                            cursor.moveToFirst();

                            int columnIndex = cursor.getColumnIndex(projection[0]);
                            filePath = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }
                        // decodeFile returns null for an unreadable file, so the getWidth call
                        // below throws and control also reaches the INVALID_PICTURE catch.
                        Bitmap tempPhoto = BitmapFactory.decodeFile(filePath);

                        Bitmap photo;
                        // Crops a centered square of side min(width, height). For example,
                        // 4000x3000 gives x = 2000 - 1500 = 500, y = 0 and a 3000x3000 square; a
                        // portrait 3000x4000 gives x = 0 and y = 500.
                        if (tempPhoto.getWidth() >= tempPhoto.getHeight()) {

                            photo = Bitmap.createBitmap(
                                    tempPhoto,
                                    tempPhoto.getWidth() / 2 - tempPhoto.getHeight() / 2,
                                    0,
                                    tempPhoto.getHeight(),
                                    tempPhoto.getHeight()
                            );

                        } else {

                            photo = Bitmap.createBitmap(
                                    tempPhoto,
                                    0,
                                    tempPhoto.getHeight() / 2 - tempPhoto.getWidth() / 2,
                                    tempPhoto.getWidth(),
                                    tempPhoto.getWidth()
                            );
                        }
                        profileImage.setImageBitmap(photo);
                        // Setting pic when loading it from gallery
                        String newFileNameWithAvatarString = "Avatar_" + sharedPreferences.getInt("userId", -1) + ".jpg";
                        // Get the directory for the user's public pictures directory.
                        File storageDir = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES);
                        // The name uses the stored userId. Before any login the default -1 gives
                        // Avatar_-1.jpg, and renameFileTosetId later cuts at the last underscore
                        // to make Avatar_<id>.jpg.
                        File imageFileWithAvatarNameFile = new File(storageDir, newFileNameWithAvatarString);
                        OutputStream outStream = null;
                        outStream = new FileOutputStream(imageFileWithAvatarNameFile);
                        // The cropped square is written with PNG encoding at quality 100 into the
                        // .jpg-named file, and the stream is flushed and closed before the path is
                        // recorded.
                        photo.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                        outStream.flush();
                        outStream.close();
                        // imageId and mCurrentPhotoPath both point at the new file, so the
                        // post-login step renames and uploads this copy, not the gallery original.
                        sharedPreferences.edit().putString("imageId", imageFileWithAvatarNameFile.getAbsolutePath()).apply();
                        mCurrentPhotoPath = imageFileWithAvatarNameFile.getAbsolutePath();
                        Log.e("testingSharedFile", "TSF" + sharedPreferences.getString("imageId", "No Data"));

                    } catch (Exception e) {
                        //Invalid image.
                        showAppropriateAlert(INVALID_PICTURE);
                    }
                    break;
                }
                // Without data, falls through to the camera result handling.
            case REQUEST_IMAGE_CAPTURE:
                // Any result other than cancel is processed. setPic reads the file the camera
                // wrote at mCurrentPhotoPath, and galleryAddPic then asks the media scanner to
                // index it.
                if (resultCode != RESULT_CANCELED) {
                    setPic();
                    galleryAddPic();
                    sharedPreferences.edit().putString("imageId", imageFileName);
                }

                break;
            default:
                break;
        }

    }

    private static final int GALLERY_CODE = 2;
    private static final int CAMERA_CODE = 1;
    private static final int CROP_CODE = 3;
    public static final int CAMARA_REQUEST = 1313;
    public static final int SELECTED_PICTURE = 0;
    /**
     * REQUEST_IMAGE_CAPTURE and REQUEST_TAKE_PHOTO share the value 1, so the switch case on one
     * also matches launches made with the other.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Path of the current avatar file, written by the gallery import, createImageFile and the
     * rename step. An empty string means no avatar and skips the rename after login.
     */
    String mCurrentPhotoPath;

    /**
     * Base name set by createImageFile; the camera result reads it after capture.
     */
    private String imageFileName;

    /**
     * Shows the image stored at mCurrentPhotoPath as a centered square and does nothing if the
     * file no longer exists. Unlike setPic, it decodes at full size and never rewrites the file.
     */
    private void setPicSaved() {
        File imgFile = new File(mCurrentPhotoPath);
        if (imgFile.exists()) {
            Bitmap tempPhoto = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

            Bitmap photo;
            if (tempPhoto.getWidth() >= tempPhoto.getHeight()) {

                photo = Bitmap.createBitmap(
                        tempPhoto,
                        tempPhoto.getWidth() / 2 - tempPhoto.getHeight() / 2,
                        0,
                        tempPhoto.getHeight(),
                        tempPhoto.getHeight()
                );

            } else {

                photo = Bitmap.createBitmap(
                        tempPhoto,
                        0,
                        tempPhoto.getHeight() / 2 - tempPhoto.getWidth() / 2,
                        tempPhoto.getWidth(),
                        tempPhoto.getWidth()
                );
            }
            profileImage.setImageBitmap(photo);
        }
    }

    /**
     * Decodes in two passes. The first pass, with inJustDecodeBounds, reads only the dimensions,
     * so the sample size is known before any pixels are loaded.
     */
    private void setPic() {
        // Get the dimensions of the View
        int targetW = profileImage.getWidth();
        int targetH = profileImage.getHeight();

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        // Example: a 4000x3000 photo in a 200x200 view gives min(4000/200, 3000/200) = min(20, 15)
        // = 15 as inSampleSize. The view must already have a nonzero size, or the integer division
        // throws.
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;
        // imageId is stored before the real decode, so it holds the path even if decoding or
        // cropping below fails.
        sharedPreferences.edit().putString("imageId", mCurrentPhotoPath).apply();

        Bitmap tempPhoto = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

        Bitmap photo;
        // Same centered-square crop as the gallery import, applied to the downsampled bitmap.
        if (tempPhoto.getWidth() >= tempPhoto.getHeight()) {


            photo = Bitmap.createBitmap(
                    tempPhoto,
                    tempPhoto.getWidth() / 2 - tempPhoto.getHeight() / 2,
                    0,
                    tempPhoto.getHeight(),
                    tempPhoto.getHeight()
            );

        } else {

            photo = Bitmap.createBitmap(
                    tempPhoto,
                    0,
                    tempPhoto.getHeight() / 2 - tempPhoto.getWidth() / 2,
                    tempPhoto.getWidth(),
                    tempPhoto.getWidth()

            );
        }
        profileImage.setImageBitmap(photo);

        try {
            OutputStream outStream = null;


            // The downsampled square overwrites the camera's file in place, so the later upload
            // sends the square avatar. A write failure is only printed, and the view keeps the new
            // image.
            outStream = new FileOutputStream(mCurrentPhotoPath);
            photo.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Broadcasts a media-scan request for mCurrentPhotoPath so gallery apps can list the captured
     * photo.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Launches the camera only when some activity can handle ACTION_IMAGE_CAPTURE; otherwise the
     * tap does nothing.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // Every capture targets the same Avatar_.jpg path, so a new photo replaces the
            // previous one.
            photoFile = createImageFile();
            Log.e("photoFile", "photoFile " + photoFile);

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // With EXTRA_OUTPUT set, the camera writes the full image to that file, which is
                // why onActivityResult reads mCurrentPhotoPath instead of the returned intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * Only builds the path in the public Pictures directory; no file is created on disk here. The
     * path is recorded in mCurrentPhotoPath and imageFileName for the result handler.
     */
    private File createImageFile() {
        // Create an image file name
        imageFileName = "Avatar_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = new File(storageDir, imageFileName + ".jpg");
        // Save a file: path for use with ACTION_VIEW intents
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Opens the sign-up page in an external browser through an ACTION_VIEW intent.
     */
    public void email_click_register(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse(RequestApp.backendUrl("http://www.app-backend.example/signup.php")));
        startActivity(i);
    }

    /**
     * Set from the email field both when sign-in is tapped and when the server reports success.
     */
    String emailFromUser;

    /**
     * Saves the typed credentials, then posts them. The listener branches on the JSON flags in the
     * reply, and the request runs asynchronously, so the method returns before any answer arrives.
     */
    public void getPassAndVerified() {
        String url = "https://www.app-backend.example/apps/volley/user_login.php";

        // commit writes synchronously, so the credentials are stored before the request is queued.
        sharedPreferences.edit().putString("email", email.getText().toString()).commit();
        sharedPreferences.edit().putString("password", password.getText().toString()).commit();

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPONSE", " " + response);

                        //PART FOR "GOOD" USER
                        try {
                            // Each check parses the response string again. A body that is not
                            // JSON, or that lacks a boolean success key, goes to the catch that
                            // shows the retry toast.
                            if (new JSONObject(response).getBoolean("success")) {
                                emailFromUser = email.getText().toString();
                                String userId = new JSONObject(response).getString("user_id");
                                Log.e("GetID?", "GETID? " + userId);
                                sharedPreferences.edit().putInt("userId", Integer.parseInt(userId)).commit();
                                Log.e("sharedCheckForID", ":: " + sharedPreferences.getInt("userId", -1));
                                // Scans sport ids as strings: an entry "3" sets userHaveCycle and
                                // "7" sets userHaveSaddle. Other entries are ignored, and
                                // duplicates only repeat the same write.
                                JSONArray sport_id_array = new JSONObject(response).getJSONArray("sport_id_array");
                                for (int i = 0; i < sport_id_array.length(); i++) {
                                    if (sport_id_array.getString(i).equals("3")) {
                                        sharedPreferences.edit().putBoolean("userHaveCycle", true).apply();
                                    }
                                    if (sport_id_array.getString(i).equals("7")) {
                                        sharedPreferences.edit().putBoolean("userHaveSaddle", true).apply();
                                    }

                                }
                                try {
                                    // When center_customer is true, the user goes straight to the
                                    // success alert. When it is false or missing, centerUser is
                                    // false and getClients runs first, and its callbacks then
                                    // raise the success alert.
                                    if (new JSONObject(response).getBoolean("center_customer") == true) {
                                        sharedPreferences.edit().putBoolean("centerUser", true).apply();
                                        Log.d("CENTER_IS_TRUE", "");
                                        showAppropriateAlert(LOGGED_IN_CORRECTLY);


                                    } else {
                                        sharedPreferences.edit().putBoolean("centerUser", false).apply();
                                        getClients(Integer.parseInt(userId));
                                        Log.d("CENTER_IS_FALSE", "");


                                    }
                                } catch (JSONException e) {
                                    sharedPreferences.edit().putBoolean("centerUser", false).apply();
                                    getClients(Integer.parseInt(userId));
                                    Log.d("CENTER_IS_FALSE", "");

                                }
                                // Returning here skips the failure-flag checks below, which only
                                // apply when success is false.
                                return;
                            }

                        } catch (JSONException e) {
                            Log.d("klinac", "klinac");
                            Toast.makeText(LoginScreenV.this, "Unable to verify your account, please try again", Toast.LENGTH_LONG).show();
                            return;
                        }
                        //Checking for variuous return messages - to refactor when possible.
                        try {
                            // On failure each flag is tested on its own: a missing key just skips
                            // that check. If several flags fire, each alert runs in turn, and the
                            // last text written stays on the shared banner.
                            if (new JSONObject(response).getBoolean("wrong_email")) {
                                showAppropriateAlert(USER_DOESNT_EXIST);
                            }
                        } catch (JSONException e) {
                        }
                        try {
                            if (new JSONObject(response).getBoolean("wrong_password")) {
                                showAppropriateAlert(WRONG_PASSWORD);
                            }
                        } catch (JSONException e) {
                        }

                        try {
                            if (new JSONObject(response).getBoolean("email_unverified")) {
                                showAppropriateAlert(PLEASE_VERIFY);
                            }
                        } catch (JSONException e) {
                        }
                        try {
                            if (new JSONObject(response).getBoolean("center_owner")) {
                                showAppropriateAlert(CENTER_CANNOT_LOGIN);
                            }
                        } catch (JSONException e) {
                        }
                        try {
                            // center_has_access and sport_access trigger their alerts only when
                            // the key is present and false, the opposite sense of the flags above.
                            if (!new JSONObject(response).getBoolean("center_has_access")) {
                                showAppropriateAlert(CENTER_DOESNT_HAVE_ACCESS);
                            }
                        } catch (JSONException e) {
                        }
                        try {
                            if (!new JSONObject(response).getBoolean("sport_access")) {
                                showAppropriateAlert(NO_SPORT_ID);
                            }
                        } catch (JSONException e) {
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors only show a toast, and no preferences change.
                        Toast.makeText(LoginScreenV.this, R.string.Connection_Fail, Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Reads the fields when Volley builds the body, so the values sent are the ones on
                // screen at that moment. sport_id is always "3".
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("email", email.getText().toString());
                params.put("password", password.getText().toString());
                params.put("sport_id", String.valueOf(3));
                return params;
            }
        };

        // Adds the request to the shared queue held by RequestApp; the listeners above run later
        // with the response.
        RequestApp.getInstance().addToReqQueue(postRequest);
    }

    /**
     * Fetches the client list for userId. Success, a parse failure and a network error all end in
     * the LOGGED_IN_CORRECTLY alert, so this request never stops the login from continuing.
     */
    void getClients(final int userId) {

        String url = "http://www.app-backend.example/apps/volley/get_center_customers.php";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPONSE", " " + response);
                        JSONArray arrayOfIds = null;
                        JSONArray arrayOfNames = null;
                        // Records whether customer_ids parsed. Storing only happens when both
                        // arrays are present.
                        boolean arrayHaveIds = false;

                        //Gets IDs
                        try {
                            arrayOfIds = new JSONObject(response).getJSONArray("customer_ids");
                            arrayHaveIds = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        //Gets names
                        try {
                            arrayOfNames = new JSONObject(response).getJSONArray("customer_names");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            int counterKey = 0;
                            // Stores pairs under numbered keys. For example, ids [11, 12] and
                            // names ["A", "B"] give 0name=A, 0id=11, 1name=B and 1id=12.
                            if (arrayHaveIds && arrayOfNames != null) {
                                for (int i = 0; i < arrayOfIds.length(); i++) {
                                    //Fill names and IDs into Shared Pref
                                    String name = arrayOfNames.getString(i);
                                    int id = arrayOfIds.getInt(i);
                                    sharedPreferences.edit().putString(counterKey + "name", name).apply();
                                    sharedPreferences.edit().putInt(counterKey + "id", id).apply();
                                    counterKey++;
                                }

                                //Lastly, add self as last one into list (so other user can choose "self").
                                if (arrayOfIds.length() > 0) {
                                    sharedPreferences.edit().putString(arrayOfIds.length() + "name", "center_owner").apply();
                                    sharedPreferences.edit().putInt(arrayOfIds.length() + "id", userId).apply();
                                }
                            }
                        } catch (JSONException e) {

                            // A names array shorter than the ids array makes getString throw here.
                            // Entries written before that stay stored, and login still proceeds.
                            Log.d("idErrors", "idErrors");
                            showAppropriateAlert(LOGGED_IN_CORRECTLY);
                            return;
                        }
                        showAppropriateAlert(LOGGED_IN_CORRECTLY);


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showAppropriateAlert(LOGGED_IN_CORRECTLY);

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                // Sends the user's id as center_id, along with a fixed center_app value of 3.
                params.put("center_id", String.valueOf(userId));
                params.put("center_app", String.valueOf(3));
                return params;
            }
        };

        RequestApp.getInstance().addToReqQueue(postRequest);
    }

    /**
     * The int picks the message. Banner codes show alertLayout for 3000 ms, 2000 ms for success,
     * and two of the codes do nothing. Each call creates a new Handler, so hide callbacks from
     * earlier calls are not cancelled.
     */
    public void showAppropriateAlert(int string) {
        int alertLen = 3000;
        switch (string) {
            case HAVENT_ENTERED_EMAIL:
                alertMessages.setText(getString(R.string.email_is_not_email));
                alertLayout.setVisibility(View.VISIBLE);
                alertHandler = new Handler();
                alertHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertLayout.setVisibility(View.GONE);
                    }
                }, alertLen);
                break;
            case USER_DOESNT_EXIST:
                alertMessages.setText(getString(R.string.mail_user_not_existing));
                alertLayout.setVisibility(View.VISIBLE);
                alertHandler = new Handler();
                alertHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertLayout.setVisibility(View.GONE);
                    }
                }, alertLen);
                break;
            case PASSWORD_NOT_ENTERED:
                alertMessages.setText(getString(R.string.please_enter_pass));
                alertLayout.setVisibility(View.VISIBLE);
                alertHandler = new Handler();
                alertHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertLayout.setVisibility(View.GONE);
                    }
                }, alertLen);
                break;
            case WRONG_PASSWORD:
                alertMessages.setText(getString(R.string.invalid_password));
                alertLayout.setVisibility(View.VISIBLE);
                alertHandler = new Handler();
                alertHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertLayout.setVisibility(View.GONE);
                    }
                }, alertLen);
                break;
            case PLEASE_VERIFY:
                alertMessages.setText(getString(R.string.please_verify_email));
                alertLayout.setVisibility(View.VISIBLE);
                alertHandler = new Handler();
                alertHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertLayout.setVisibility(View.GONE);
                    }
                }, alertLen);
                break;
            case LOGGED_IN_CORRECTLY:
                // Shorter delay for success; the posted runnable finishes the login instead of
                // only hiding the banner.
                alertLen = 2000;
                alertMessages.setText(getString(R.string.logged_in_correctly_please_wait));
                alertLayout.setVisibility(View.VISIBLE);
                alertHandler = new Handler();
                alertHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertLayout.setVisibility(View.GONE);
                        // userLoggedIn is written just before the upload check below, so that part
                        // of the condition holds whenever this runnable runs.
                        sharedPreferences.edit().putBoolean("userLoggedIn", true).apply();
                        sharedPreferences.edit().putString("userUsername", email.getText().toString()).apply();

                        // Renames the avatar so its name carries the user id before any upload
                        // reads imageId.
                        if (!mCurrentPhotoPath.isEmpty()) {
                            Log.e("Current", "Cur" + mCurrentPhotoPath);
                            Log.e("Current", "CurContains" + mCurrentPhotoPath.contains("A"));
                            renameFileTosetId();
                        }
                        Log.e("sendSlika", "SendSlika :" + sharedPreferences.getString("imageId", ""));
                        // Uploads the avatar only for users whose centerUser flag is false, and
                        // only on Wi-Fi with a non-empty imageId.
                        if (!sharedPreferences.getBoolean("centerUser", false)) {
                            Log.e("sendSlika", "SendSlika :" + sharedPreferences.getString("imageId", ""));

                            if (sharedPreferences.getBoolean("userLoggedIn", false) && new CheckWifi().checkWifiState(LoginScreenV.this) && sharedPreferences.contains("imageId") && !(sharedPreferences.getString("imageId", "").equals(""))) {
                                Log.e("sendSlika", "SendSlika :" + sharedPreferences.getString("imageId", ""));
                                // SendFile_2 gets the user id as a string and the renamed image
                                // path, and is executed with an empty URL array.
                                new SendFile_2(sharedPreferences.getInt("userId", -1) + "", sharedPreferences.getString("imageId", ""), LoginScreenV.this).execute(new URL[0]);
                            }

                        }


                        // finish removes the login screen, so Back from the selection screen does
                        // not return here.
                        Intent mainIntent = new Intent(LoginScreenV.this, MainApplicationSelectionVC.class);
                        startActivity(mainIntent);
                        finish();
                    }
                }, alertLen);
                break;
            // CENTER_CANNOT_LOGIN and CENTER_DOESNT_HAVE_ACCESS show nothing, so those failures
            // give the user no visible message.
            case CENTER_CANNOT_LOGIN:

                break;
            case CENTER_DOESNT_HAVE_ACCESS:
                break;
            case NO_SPORT_ID:

                TextView title = new TextView(this);
                TextView message = new TextView(this);
                title.setText(R.string.SportNotFound);
                title.setGravity(Gravity.CENTER);
                title.setTypeface(null, Typeface.BOLD);
                message.setText(R.string.no_sport_id_warning);
                message.setGravity(Gravity.CENTER);


                // LinkMovementMethod makes links in the warning text clickable inside the dialog.
                message.setMovementMethod(LinkMovementMethod.getInstance());
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setCustomTitle(title)
                        .setPositiveButton(android.R.string.ok, null)
                        .setView(message)
                        .create();


                dialog.show();
                Log.e("NOSPORT", "NOSPORT");

                break;

            // Uses the default 3000 ms banner time, like the other error codes.
            case INVALID_PICTURE:

                alertMessages.setText(getString(R.string.invalid_picture));
                alertLayout.setVisibility(View.VISIBLE);
                alertHandler = new Handler();
                alertHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertLayout.setVisibility(View.GONE);
                    }
                }, alertLen);

                break;
        }
    }

    /**
     * Puts the user id into the avatar file name and stores the new path in imageId. Example with
     * userId 42: ".../Avatar_-1.jpg" is cut at the last underscore anywhere in the path, giving
     * ".../Avatar_42.jpg". The camera file ".../Avatar_.jpg" becomes the same name.
     */
    private void renameFileTosetId() {

        Log.e("CurentPath", "CP" + mCurrentPhotoPath);

        File originalFile = new File(mCurrentPhotoPath);
        if (mCurrentPhotoPath.contains("_")) {
            String[] parts = mCurrentPhotoPath.split("_");
            mCurrentPhotoPath = mCurrentPhotoPath.substring(0, mCurrentPhotoPath.lastIndexOf("_"));
            mCurrentPhotoPath = mCurrentPhotoPath + "_" + sharedPreferences.getInt("userId", -1) + ".jpg";
            File renamedFile = new File(mCurrentPhotoPath);

            originalFile.renameTo(renamedFile);
            sharedPreferences.edit().putString("imageId", renamedFile.getAbsolutePath()).commit();
            Log.e("RENAMETEST", "RT" + renamedFile.getAbsolutePath());
        } else {

            // With no underscore, the cut is at the first dot anywhere in the path, so
            // "/x/photo.jpg" becomes "/x/photo_42.jpg". Only imageId is updated on this branch,
            // not mCurrentPhotoPath.
            File imgFile = new File(mCurrentPhotoPath);
            int start = mCurrentPhotoPath.indexOf(".");
            String newFile = mCurrentPhotoPath.substring(0, start);
            Log.e("newFileTest", " " + newFile);
            newFile = newFile + "_" + sharedPreferences.getInt("userId", -1) + ".jpg";
            File renamedFile = new File(newFile);
            imgFile.renameTo(renamedFile);
            sharedPreferences.edit().putString("imageId", newFile).apply();

        }
    }

    /**
     * Sign-in click handler. The request is asynchronous, so emailUser is stored before any server
     * answer arrives.
     */
    public void sign_in(View view) {
        getPassAndVerified();
        emailFromUser = email.getText().toString();
        sharedPreferences.edit().putString("emailUser", emailFromUser).commit();
    }


}
