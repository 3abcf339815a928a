/*
 * Shows one chat image full screen, taking the first source that exists: a copy in the Media
 * folder named after the last segment of Urlpath, then the sender's localPath, then a download.
 * Local files go through setImageCrop, which downsamples them and applies their EXIF rotation
 * before the resizable view shows them. A download runs on a worker thread that writes the file,
 * records it through DatabaseHelper for chat or groupchat, and posts the path to the main-thread
 * handler. The handler then swaps the progress bar for the image or for a failure toast.
 */
package dalnenor.unity_better;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.helper.ResizableImageView;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ShowImageActivity extends Activity implements View.OnClickListener {

    private ImageView back;
    private TextView btnDone;
    private ImageView image;
    /**
     * Folder for cached chat images. It already ends in a slash, so appending a name that starts
     * with "/" gives a double slash, which java.io.File collapses into one.
     */
    private final String capture_dir = Environment.getExternalStorageDirectory()
            + "/Unity App/Media/";
    private ProgressBar showImg;
    private DatabaseHelper database;
    /**
     * Shows images decoded from local files; the plain image view is used only after a download.
     */
    private ResizableImageView imageView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.show_image_activity);

        back = (ImageView) findViewById(R.id.btnBack);
        btnDone = (TextView) findViewById(R.id.tvbtnDone);
        image = (ImageView) findViewById(R.id.imageView);
        showImg = (ProgressBar) findViewById(R.id.showImg);
        imageView1 = (ResizableImageView) findViewById(R.id.imageView1);

        TextView text = (TextView) findViewById(R.id.tvTitle);
        text.setText("Image File");

        btnDone.setVisibility(View.GONE);
        back.setOnClickListener(this);

        // Starts with the resizable view shown; the plain view stays hidden until the handler
        // shows a downloaded image.
        imageView1.setVisibility(View.VISIBLE);
        image.setVisibility(View.GONE);

        // Only OutOfMemoryError is caught here, so a missing extra or a Urlpath with no slash
        // throws out of onCreate instead.
        try {

            if (getIntent().getExtras().getString("fromWhere").equals("chat") || getIntent().getExtras().getString("fromWhere").equals("groupchat")) {

                // The cache name is everything from the last slash of Urlpath. A Urlpath ending in
                // /pic.jpg is looked up as capture_dir + "/pic.jpg".
                if (new File(capture_dir + getIntent().getExtras().getString("Urlpath").substring(getIntent().getExtras().getString("Urlpath").lastIndexOf("/"))).isFile()) {
                    Bitmap img = setImageCrop(capture_dir + getIntent().getExtras().getString("Urlpath").substring(getIntent().getExtras().getString("Urlpath").lastIndexOf("/")));

                    imageView1.setImageBitmap(img);
                    showImg.setVisibility(View.GONE);
                } else {
                    // localPath must be non-empty and name a real file; an empty string skips the
                    // File check by short-circuit.
                    if (getIntent().getExtras().getString("localPath").length() > 0 && new File(getIntent().getExtras().getString("localPath")).isFile()) {
                        Bitmap img = setImageCrop(getIntent().getExtras().getString("localPath"));
                        imageView1.setImageBitmap(img);
                        showImg.setVisibility(View.GONE);
                    } else {
                        Logger.e(getIntent().getExtras().getString("Urlpath"));
                        // The helper must exist before callDownloadThread runs, because the worker
                        // thread uses it to record the saved file.
                        database = new DatabaseHelper(ShowImageActivity.this);
                        // msgId arrives as a String extra and is parsed here; a non-numeric value
                        // throws NumberFormatException, which is not caught.
                        callDownloadThread(capture_dir + getIntent().getExtras().getString("Urlpath").substring(getIntent().getExtras().getString("Urlpath").lastIndexOf("/")), getIntent().getExtras().getString("Urlpath"), getIntent().getExtras().getInt("senderId"), getIntent().getExtras().getInt("receiverId"), Integer.valueOf(getIntent().getExtras().getString("msgId")));
                    }
                }

            } else if (getIntent().getExtras().getString("fromWhere").equals("chat_sender")) {
                // The sender's own copy is decoded with no existence check. For any fromWhere
                // other than these three values nothing is loaded, and the progress bar stays
                // shown.
                Bitmap img = setImageCrop(getIntent().getExtras().getString("localPath"));
                imageView1.setImageBitmap(img);
                showImg.setVisibility(View.GONE);
            }
        } catch (OutOfMemoryError e) {
            Toast.makeText(this, "Image failed to load", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so other clicks are ignored.
        if (v.equals(back)) {
            finish();
        }
    }

    /**
     * Downloads urlImgPath into localPath off the main thread. Results come back only as handler
     * messages, so the worker never touches views.
     */
    private void callDownloadThread(final String localPath, final String urlImgPath, final int senderId, final int receiverId, final int msgId) {
        // The Media folder is made first so FileOutputStream can open localPath; mkdirs also
        // creates any missing parent.
        File parentFolder = new File(capture_dir);
        if (!parentFolder.isDirectory()) {
            parentFolder.mkdirs();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Counts the bytes written, for the check against the reported length after the
                // loop.
                long total = 0;
                try {
                    URL url = new URL(urlImgPath);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // The length is -1 when the server does not give it.
                    int lenghtOfFile = conection.getContentLength();
                    // The bytes are read through url.openStream(), which is a connection separate
                    // from the one that reported the length.
                    InputStream input = new BufferedInputStream(url.openStream());
                    OutputStream output = new FileOutputStream(localPath);

                    byte data[] = new byte[1024];

                    int count;
                    // read returns -1 only at end of stream, and each chunk is at most 1024 bytes.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        output.write(data, 0, count);
                    }
                    output.flush();
                    // closing streams
                    output.close();
                    input.close();
                    // The file is complete once all of its given length has arrived, or the stream
                    // has ended when no length is given; else it is dropped below.
                    if (lenghtOfFile > 0 && total != lenghtOfFile) {
                        throw new EOFException("Image download ended early");
                    }
                    // Only the chat and groupchat branches start this thread, so exactly one of
                    // the two records is saved.
                    if (getIntent().getExtras().getString("fromWhere").equals("chat"))
                        database.saveChatLocalFile(senderId, receiverId, msgId, localPath, urlImgPath);
                    else if (getIntent().getExtras().getString("fromWhere").equals("groupchat"))
                        database.saveGroupChatLocalFile(senderId, receiverId, msgId, localPath, urlImgPath);
                    // Message.obtain takes a message from the pool; a non-null obj tells the
                    // handler the download succeeded.
                    Message msg = Message.obtain();
                    msg.obj = localPath;
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    // A part of the image is not kept as if it were the image; the handler
                    // reads a message with no path as a failure.
                    new File(localPath).delete();
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Created along with the activity on the main thread, so handleMessage runs there and may
     * update views.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.obj != null) {
                try {
                    // The downloaded file is decoded at full size, without the sampling or EXIF
                    // rotation that setImageCrop applies. An OutOfMemoryError is only logged and
                    // leaves the progress bar showing.
                    Bitmap img = BitmapFactory
                            .decodeFile(msg.obj.toString());
                    image.setVisibility(View.VISIBLE);
                    image.setImageBitmap(img);
                    showImg.setVisibility(View.GONE);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } else {
                showImg.setVisibility(View.GONE);
                Toast.makeText(ShowImageActivity.this, "Image failed to load", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Decodes photoPath in two passes. The first reads only the dimensions, and the second decodes
     * at a sample size that keeps the result near or above 720 by 960.
     */
    private Bitmap setImageCrop(String photoPath) {
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the call returns no bitmap and only fills outWidth and
        // outHeight.
        bmpFactoryOptions.inJustDecodeBounds = true;
        Bitmap originalBitmap = BitmapFactory.decodeFile(photoPath,
                bmpFactoryOptions);
        // For example, 3000 by 4000 gives min(4, 4) = 4, which decodes to about 750 by 1000.
        // Images under 720 wide or 960 tall give 0, which the decoder treats as 1.
        bmpFactoryOptions.inSampleSize = Math.min(bmpFactoryOptions.outWidth / 720,
                bmpFactoryOptions.outHeight / 960);
        bmpFactoryOptions.inJustDecodeBounds = false;
        bmpFactoryOptions.inTempStorage = new byte[16 * 1024];
        originalBitmap = BitmapFactory.decodeFile(photoPath,
                bmpFactoryOptions);
        // A missing orientation tag makes getAttribute return null and parseInt throw, so rotate
        // stays 0 and no rotation is applied. Mirrored or transposed EXIF values match no branch
        // either.
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(photoPath);
            String orientationString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            rotate = Integer.parseInt(orientationString);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Matrix matrix = new Matrix();
        if (rotate == ExifInterface.ORIENTATION_NORMAL) {
            matrix.postRotate(0);
        } else if (rotate == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
        } else if (rotate == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270);
        } else if (rotate == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
        }

        // With the filter flag set, the rotation is drawn with filtering; a 90 or 270 degree turn
        // swaps width and height in the result.
        return Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
    }

}
