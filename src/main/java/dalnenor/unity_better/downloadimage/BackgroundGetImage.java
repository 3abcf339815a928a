/*
 * onStartCommand runs the whole download on a new thread and then stops the service with its own
 * start id; it returns START_NOT_STICKY, so a killed run is not restarted. getBanners fetches the
 * list and gives up quietly on a null reply or a nonzero ErrCode. For each banner it writes the
 * image bytes to a file named from the BannerID and stores the banner's Link through SavePref.
 * Files whose names were not written in this run are then deleted, and the written count is saved
 * as the total. An exception ends the run where it happens, so the sweep and the count are skipped
 * and files and preferences stay as far as they got.
 */
package dalnenor.unity_better.downloadimage;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.preference.SavePref;
import dalnenor.unity_better.webservices.NetworkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Started by the splash. Downloads the server's banner list into <external storage>/BannerImages/
 * and records each banner's link under its file name, which every screen's rotating banner reads
 * back with ReadPref.getBannerImage. The files carry no extension, so the full name and the name
 * before the first dot are the same key.
 */
public class BackgroundGetImage extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread() {
            @Override
            public void run() {
                getBanners();
                // stopSelf with a start id stops the service only if no later start has arrived,
                // so an overlapping start keeps it alive until its own thread finishes.
                stopSelf(startId);
            }
        }.start();
        return START_NOT_STICKY;
    }

    private void getBanners() {
        try {
            String response = NetworkManager.networkHitForUser(
                    "http://api.example//AppDev/UService.asmx/GetBannerList", new ArrayList<NameValuePair>());
            if (response == null) {
                return;
            }
            Logger.e("Respone==>" + response);
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("ErrCode") != 0) {
                return;
            }
            JSONArray data = jsonObject.getJSONArray("data");
            File folder = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
            folder.mkdirs();
            SavePref savePref = new SavePref(getApplicationContext());
            // Names written in this run; any other file in the folder counts as stale in the sweep
            // below.
            Set<String> names = new HashSet<String>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject banner = data.getJSONObject(i);
                // For example, BannerID 7 gives the file banner7 and the preference key banner7,
                // so a new download overwrites the same file.
                String name = "banner" + banner.getInt("BannerID");
                HttpResponse imageResponse = new DefaultHttpClient()
                        .execute(new HttpGet(banner.getString("ImageUrl")));
                if (imageResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    // A non-200 image is skipped and its name is not recorded, so an older file
                    // with that name is deleted in the sweep.
                    continue;
                }
                byte[] image = EntityUtils.toByteArray(imageResponse.getEntity());
                FileOutputStream out = new FileOutputStream(new File(folder, name));
                try {
                    out.write(image);
                } finally {
                    out.close();
                }
                savePref.saveBannerUrl(name, banner.getString("Link"));
                names.add(name);
            }
            // Banners the server no longer lists are removed so the screens stop showing them.
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!names.contains(file.getName())) {
                        file.delete();
                    }
                }
            }
            // Only banners written in this run are counted: for example, 5 listed banners with one
            // failed image give 4.
            savePref.saveTotalAds(names.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
