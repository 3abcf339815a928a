/*
 * Uploads a bitmap as a Base64 JPEG for a user. When the server accepts it, the returned image
 * URLs are saved in the local database before the AsynTaskListener is notified. The bitmap comes
 * from the constructor, and params supplies the user ID at index 0 and a file name at index 2, so
 * the array needs at least three elements. doInBackground sets both the result string and, on
 * network or parse failures, the message field, which onPostExecute later hands to onError.
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.helper.Logger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdateUserImageAsync extends AsyncTask<String, String, String> {

    private AsynTaskListener mAsynTaskListener;
    private Context context;

    private Bitmap bmp;
    private DatabaseHelper database;
    /**
     * Starts empty and is set only for a null response or an exception, so a server rejection
     * reaches onError as an empty string.
     */
    private String message = "";

    public UpdateUserImageAsync(AsynTaskListener asyncTaskListener, Context mContext, Bitmap bmp) {
        this.mAsynTaskListener = asyncTaskListener;
        this.context = mContext;
        this.bmp = bmp;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        String responseString = "";
        try {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // At quality 100 the whole JPEG is held in memory, first as bytes and then again as a
            // Base64 string.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] encodedImage = stream.toByteArray();
            // Base64.DEFAULT inserts line breaks into the output, and these are sent as part of
            // the Base64String value.
            String  encodedImage2 = Base64.encodeToString(encodedImage, Base64.DEFAULT);
            Logger.e("encodedImage galarey  " + encodedImage2);

            List<NameValuePair> pairs = new ArrayList<NameValuePair>(
                    3);
            pairs.add(new BasicNameValuePair("UserID", params[0]));
            pairs.add(new BasicNameValuePair("Base64String", encodedImage2));
            pairs.add(new BasicNameValuePair("Filename", params[2]));
            Logger.e("Parameter..." + pairs.toString()+" "+"http://admin.service.example//AppDev/UService.asmx/UploadUserPhoto");
            String response = NetworkManager.networkHitForUser("http://admin.service.example//AppDev/UService.asmx/UploadUserPhoto", pairs);
            Logger.e("Parameter..." + pairs.toString()+" "+"http://admin.service.example//AppDev/UService.asmx/UploadUserPhoto");
            if (response != null) {
                Logger.e("Respone==>" + response);
                JSONObject jsonObject = new JSONObject(response);
                // ErrCode here sits in a nested ResponseDetails object, while ImageUrl and
                // FullImageUrl are read from the top level of the same reply.
                JSONObject jsonObjectResponse = jsonObject.getJSONObject("ResponseDetails");
                int error = jsonObjectResponse.getInt("ErrCode");
                if (error == 0) {
                    database=new DatabaseHelper(context);
                    // params[0] must parse as an int. A non-numeric ID throws
                    // NumberFormatException, which the catch reports as a network failure even
                    // though the server has already accepted the upload.
                    database.updateLoginUserImage(Integer.parseInt(params[0]), jsonObject.getString("ImageUrl"), jsonObject.getString("FullImageUrl"));
                    responseString = "success";
                } else {
                    responseString = "fail";
                }
            } else {

                message = "Network connection not available";
                responseString = "fail";
            }


        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
            message = "Network connection not available";
            responseString = "fail";
        }
        return responseString;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Matches the lowercase "success" set above because the comparison ignores case; the
        // listener always receives the lowercase form.
        if (result.equalsIgnoreCase("Success")) {
            if (mAsynTaskListener != null) {
                mAsynTaskListener.onSuccess("success");
            }
        } else {
            if (mAsynTaskListener != null) {

                // Holds the connection text for network and parse failures, and an empty string
                // when the server returned a non-zero ErrCode.
                mAsynTaskListener.onError(message);

            }
        }

    }
}
