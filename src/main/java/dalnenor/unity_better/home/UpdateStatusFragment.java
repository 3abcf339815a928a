/*
 * Lets the user write a post, shown against a 200-character counter, and optionally attach a
 * photo. It sends the post as a status update, or as a message to the group given by "grpName" and
 * "grpId" when the "fromWhere" argument is "admingroupmessage". A photo comes from the gallery, or
 * from the camera after runtime permission checks, then goes through the cropper and
 * ImageEffectFragment. It ends up as Base64 JPEG text in encodedImage, which Done sends along with
 * the text. The upload tasks report to mAsynTaskListener, which closes the progress dialog and
 * returns to the screen named by "fromWhere". onCreateView and the click handlers read
 * getArguments() without a null check, so the fragment needs an arguments Bundle before it is
 * shown.
 */
package dalnenor.unity_better.home;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.helper.Methods;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.SendAdminGroupMessageAsync;
import dalnenor.unity_better.webservices.UpdateStatusAsync;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class UpdateStatusFragment extends Fragment implements View.OnClickListener {
    /**
     * Absolute path of the last file made by createImageFile for the camera to write into.
     */
    String currentPhotoPath;
    /**
     * PERMISSIONS_MULTIPLE_REQUEST is the request code used by both permission prompts and checked
     * again in onRequestPermissionsResult.
     */
    public static final int PERMISSIONS_MULTIPLE_REQUEST = 123, CROP_IMAGE_DATA = 125;
    /**
     * Content URI of the camera output file; it is set before the camera starts and read again
     * when request 101 returns, because the camera writes the photo to this URI rather than
     * returning it in the result Intent.
     */
    private Uri photoURI;
    private TextView tvTitle,btnDone,tv_back,txt_add_pic;
    private ProgressDialog pgDialog;
    private Context context;
    private ImageView btnBack,imageView;
    private EditText edStatus;
    private Button btnCamera;
    /**
     * encodedImage starts empty so that its length tells onClick whether a photo is attached; it
     * holds Base64 JPEG text once a crop or filter result arrives.
     */
    private String imagePath,encodedImage="";
    private UnityPreference myPreference;
    /**
     * Last filtered bitmap, kept in the fragment so onCreateView can show it again when the view
     * is rebuilt, for example on returning from ImageEffectFragment through the back stack.
     */
    private Bitmap mBitmap;

   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View view = inflater.inflate(R.layout.update_status, container,false);
      context = view.getContext();
      edStatus = view.findViewById(R.id.editText1);
      tv_back = view.findViewById(R.id.tv_back);
      btnCamera = view.findViewById(R.id.btn_camera);
      tvTitle = view.findViewById(R.id.tvTitle);
      btnBack = view.findViewById(R.id.btnBack);
      btnDone = view.findViewById(R.id.tvbtnDone);
      imageView = view.findViewById(R.id.iv_selected);
      txt_add_pic = view.findViewById(R.id.txt_add_pic);
      myPreference = new UnityPreference(context);

       // Group messages show the group name as the title, and every other caller gets the fixed
       // "Status" title; Objects.equals keeps a missing "fromWhere" value from throwing here.
       if(Objects.equals(getArguments().getString("fromWhere"), "admingroupmessage"))
       {
           tvTitle.setText(getArguments().getString("grpName"));
       }
       else
       {
           tvTitle.setText("Status");
       }

       if (mBitmap!=null){
           imageView.setImageBitmap(mBitmap);
       }

       btnBack.setOnClickListener(this);
       btnCamera.setOnClickListener(this);
       btnDone.setOnClickListener(this);
       // Counts down from 200: beforeTextChanged resets the label, then onTextChanged writes 200
       // minus the full text length, so 15 characters show "185 Characters".
       edStatus.addTextChangedListener(new TextWatcher() {

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
               int b = 200 - s.toString().length();
               tv_back.setText(b +" Characters");
           }

           @Override
           public void beforeTextChanged(CharSequence s, int start, int count,
                                         int after) {
               tv_back.setText("200 Characters");

           }

           @Override
           public void afterTextChanged(Editable s) {
           }
       });
      return view;
   }


    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // Shows how many characters are left
            int b = 180 - s.length();
            tv_back.setText(b +" Characters");

        }

        public void afterTextChanged(Editable s) {
        }
    };
    @Override
    public void onClick(View v)
    {
        if(v.equals(btnCamera))
        {
            showImagePickDialog();
        }
        else if(v.equals(btnBack))
        {
            Methods.keyboardHide(context);
            // The caller's name is mapped to a flag; the four known screens all just pop the back
            // stack, and any other value gives -1 and leaves this screen open.
            String whichScreen = getArguments().getString("fromWhere");
            int flag = 0;
            switch (whichScreen)
            {
                case "home":
                    flag=0;
                    break;
                case "friends":
                    flag=1;
                    break;
                case "admingroupmessage":
                    flag=2;
                    break;
                case "profile":
                    flag=3;
                    break;
                default:
                    flag=-1;
                    break;
            }
            switch (flag)
            {
                case 0:
                case 1:
                case 2:
                case 3:
                    // popBackStackImmediate returns at once to the previous back-stack entry, so
                    // this only leaves the screen when something added it to the back stack.
                    FragmentTransaction fragmentTransaction1 = requireActivity().getSupportFragmentManager().beginTransaction();
                    requireActivity().getSupportFragmentManager().popBackStackImmediate();
                    fragmentTransaction1.commit();
                break;

            }
        }
        else if(v.equals(btnDone))
        {
            // A post needs text or an image; the length test uses the untrimmed text, while the
            // text sent is trimmed.
            if(edStatus.getText().toString().length()>0||encodedImage.length()>0)
            {
                String status = edStatus.getText().toString().trim();
                Methods.keyboardHide(context);
                // A non-cancelable progress dialog blocks input until mAsynTaskListener reports
                // success or error.
                disableUserInteraction();
                if(Objects.equals(getArguments().getString("fromWhere"), "admingroupmessage"))
                {
                    if (encodedImage.length() == 0)
                    {
                        // Arguments in order: user id, group id, text, file name, a flag that is
                        // "1" only when an image is sent, and the Base64 image; without an image
                        // the name and data are empty strings.
                        new SendAdminGroupMessageAsync(mAsynTaskListener,context).execute(myPreference.getUserId()+"",getArguments().getInt("grpId")+"",status,"","0","");
                    }
                    else
                    {
                        new SendAdminGroupMessageAsync(mAsynTaskListener,context).execute(myPreference.getUserId()+"",getArguments().getInt("grpId")+"",status,"unity_better.jpeg", "1",encodedImage);
                    }
                }
                else
                {
                    if (encodedImage.length() == 0)
                    {
                        // Same argument order as the group call, without the group id.
                        new UpdateStatusAsync(mAsynTaskListener,context).execute(myPreference.getUserId()+"",status,"","0","");
                    }
                    else
                    {
                        new UpdateStatusAsync(mAsynTaskListener,context).execute(myPreference.getUserId()+"",status,"unity_better.jpeg","1",encodedImage);
                    }
                }


            }
            else
            {
                Toast.makeText(context,"Please enter some text",Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void showImagePickDialog() {

        // Chooser dialog with no title bar and a transparent window background, so only the custom
        // layout shows.
        final Dialog custom = new Dialog(context);
        custom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(custom.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        custom.setContentView(R.layout.custom);
        final RelativeLayout upload_from_camera = custom.findViewById(R.id.lv_camera);
        final RelativeLayout upload_from__gallery = custom.findViewById(R.id.lv_gallery);
        Button btnClose = custom.findViewById(R.id.btnClose);

        upload_from_camera.setClickable(true);
        upload_from__gallery.setClickable(true);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                custom.cancel();
            }
        });


        upload_from__gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option closes the chooser first; the gallery result comes back as request
                // code 100 in onActivityResult.
                custom.cancel();

                Intent openGalleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                openGalleryIntent.setType("image/*");
                startActivityForResult(openGalleryIntent, 100);
            }
        });

        upload_from_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                custom.cancel();
                // The camera option goes through the SDK check and the permission flow before
                // capture starts.
                checkAndroidVersion();
            }
        });

        custom.show();
    }
    private void checkPermission() {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both
        // storage and camera are granted; one denial gives -1 and two give -2.
        if ((ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) +
                ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA))
                != PackageManager.PERMISSION_GRANTED) {

            // When the system says a rationale should be shown, the explaining dialog asks first;
            // otherwise both permissions are requested directly and the answer arrives in
            // onRequestPermissionsResult.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CAMERA)) {
                Log.i("aaa", "here in shouldShowRequestPermissionRationale");
                showPermissionDialog();

            } else {
                requestPermissions(new String[]{Manifest.permission
                                .WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        PERMISSIONS_MULTIPLE_REQUEST);
            }
        } else {
            getImageFromCamera();


        }

    }
    /**
     * Confirming requests both permissions again with the same request code; declining only closes
     * the dialog.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Permission")
                .setMessage("Please Grant Permissions to get Image")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(new String[]{Manifest.permission
                                        .WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA}, PERMISSIONS_MULTIPLE_REQUEST);

                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)

                .show();

    }


    /**
     * Used when a denial comes back with no rationale to show, which happens once the user has
     * blocked further prompts; its button opens this app's system settings page, where permissions
     * can be granted by hand.
     */
    private void showSettingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Permission")
                .setMessage("You need to grant permission to use this feature")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        context.startActivity(intent);

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .show();

    }
    private void getImageFromCamera() {
        // The camera gets a FileProvider URI to a fresh file and writes the full-size photo there;
        // if the file cannot be created, a toast shows the error and no camera starts.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {

                Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_SHORT).show();
            }
            if (photoFile != null) {
                 // The authority string must match a FileProvider declared for this app, or
                 // getUriForFile throws.
                 photoURI = FileProvider.getUriForFile(Objects.requireNonNull(FacebookSdk.getApplicationContext()),
                        "dalnenor.unity_better.provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The result returns as request 101; an ActivityNotFoundException, raised when no
                // app can capture images, is shown as a toast.
                startActivityForResult(takePictureIntent,101);
            }
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }
    private void checkAndroidVersion() {
        // Runtime permissions exist from API 23 on; earlier versions grant them at install, so the
        // camera opens straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            checkPermission();
        } else {
            getImageFromCamera();
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_MULTIPLE_REQUEST) {
            if (grantResults.length > 0) {
                // Indices follow the request order, WRITE_EXTERNAL_STORAGE then CAMERA, so index 1
                // is the camera and index 0 is storage; an empty result array, as from a cancelled
                // request, does nothing.
                boolean cameraPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean readExternalFile = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (cameraPermission && readExternalFile) {
                    getImageFromCamera();
                } else {
                    Log.i("aaa", "here in onRequestPermissionsResult");

                    // After a denial, a rationale flag of true means asking again can still show a
                    // prompt, so the explaining dialog is used; false means prompts are blocked
                    // and only the settings page helps.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.
                            shouldShowRequestPermissionRationale(getActivity(), Manifest
                                    .permission.CAMERA)) {
                        showPermissionDialog();

                    } else {
                        showSettingPermissionDialog();
                    }
                }
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery pick: any result except cancel that carries data goes to the cropper, and the
        // add-picture hint is hidden.
        if (requestCode == 100 && resultCode != Activity.RESULT_CANCELED) {
            if (data != null) {
                Uri uri = CropImage.getPickImageResultUri(getContext(), data);
                startCropImageActivity(uri);
                txt_add_pic.setVisibility(View.GONE);

            }
        }
        else if (requestCode == 101 && resultCode != Activity.RESULT_CANCELED){
            startCropImageActivity(photoURI);
            txt_add_pic.setVisibility(View.GONE);

        }
        else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode != CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                // Glide shows the crop at once, while the same file is also decoded and encoded
                // for upload.
                Glide.with(requireActivity()).load(resultUri).into(imageView);

                InputStream imageStream = null;
                try {
                    imageStream = requireActivity().getContentResolver().openInputStream(resultUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                Bitmap bitmapImage = BitmapFactory.decodeStream(imageStream);
                if (imageStream != null) {
                    try {
                        imageStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // encodedImage now holds the unfiltered crop; setImageWithFilter later replaces it
                // with the filtered image.
                encodedImage=encodeImage(bitmapImage);

                // The crop then goes through the photo filters, whose result comes back through
                // setImageWithFilter.
                ImageEffectFragment effects = new ImageEffectFragment();
                Bundle args = new Bundle();
                // The effects screen gets the crop's file path rather than its URI, and adding
                // this step to the back stack lets back return here.
                args.putString("imagepath", resultUri.getPath());
                effects.setArguments(args);
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .replace(android.R.id.tabcontent, effects, "ImageEffectFragment")
                        .addToBackStack("UpdateStatusFragment").commit();


            }
        }
        else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            Toast.makeText(getActivity(), "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Inserts the bitmap into the shared MediaStore images with the title "Title" and returns the
     * URI string that the insert gives back, parsed.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
    /**
     * Rewrites an image file smaller and upright. A bounds-only decode reads the size, and
     * inSampleSize is the smaller of width/720 and height/960, so a 3000x4000 photo gives min(4,
     * 4) = 4 and decodes at 750x1000. The EXIF orientation then picks a rotation before savebitmap
     * overwrites the file.
     */
    private void setImageCrop(String imageFile) {
        BitmapFactory.Options bmOptions;
        bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile, bmOptions);
        bmOptions.inSampleSize = Math.min(bmOptions.outWidth / 720,
                bmOptions.outHeight / 960);
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inTempStorage = new byte[16 * 1024];
        Bitmap bm = BitmapFactory.decodeFile(imageFile, bmOptions);
        int orientation = 0;
        try {
            ExifInterface ei = new ExifInterface(imageFile);
            // Any failure to read EXIF, including a missing tag, leaves orientation at 0, which
            // matches no branch, so the image is not rotated.
            orientation = Integer.valueOf(ei
                    .getAttribute(ExifInterface.TAG_ORIENTATION));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Matrix matrix = new Matrix();
        // EXIF orientation values 6, 3 and 8 mean the picture must turn 90, 180 and 270 degrees
        // clockwise to stand upright; 1 is already upright.
        if (orientation == 1) {
            matrix.postRotate(0);
        } else if (orientation == 6) {
            matrix.postRotate(90);
        } else if (orientation == 8) {
            matrix.postRotate(270);
        } else if (orientation == 3) {
            matrix.postRotate(180);
        }
        Bitmap bmImage = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                bm.getHeight(), matrix, true);
        savebitmap(bmImage, imageFile);

        // Recycling frees the rotated copy's pixels once it has been written to the file.
        bmImage.recycle();

    }

    /**
     * Deletes any file at the path, writes the bitmap as JPEG at quality 50, and logs the new size
     * in whole kilobytes; 250,000 bytes logs as 244KB by integer division.
     */
    private void savebitmap(Bitmap bmp, String imageUri) {

        try {
            File checkFile = new File(imageUri);

            if (checkFile.isFile()) {
                checkFile.delete();
            }
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, new FileOutputStream(new File(imageUri)));
            File checkFile2 = new File(imageUri);
            Logger.e("Bitmap Size Bitmap Size" + (checkFile2.length() / (long) 1024 + "KB"));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the filtered bitmap from the effects step. It keeps the bitmap for view rebuilds,
     * shows it, and re-encodes it as quality-100 JPEG Base64, so Done sends the filtered version.
     */
    public void setImageWithFilter(Bitmap bitmap) {
        mBitmap=bitmap;
        imageView.setImageBitmap(bitmap);
        txt_add_pic.setVisibility(View.GONE);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes=baos.toByteArray();
        encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);

        Logger.e("encodedImage  "+encodedImage);


    }
    /**
     * Returns the DATA column of the first row that the content resolver gives for the URI.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = requireActivity().getContentResolver().query(contentUri, null, null, null,
                null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        return cursor.getString(idx);
    }
    /**
     * Shared by both upload tasks; success and error both close the progress dialog first.
     */
    private AsynTaskListener mAsynTaskListener = new AsynTaskListener()
    {
        @Override
        public void onSuccess(String response)
        {
            enableUserInteraction();
            Methods.keyboardHide(context);
            String whichScreen = getArguments().getString("fromWhere");


            // From home, the screen is replaced by a new HomeFragment that is told it came from a
            // status update and is given this user's id.
            if( Objects.equals(whichScreen, "home"))
            {
                Toast.makeText(context,"Status Updated Successfully",Toast.LENGTH_SHORT).show();

                FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
                HomeFragment fragment = new HomeFragment();
                Bundle bundle = new Bundle();
                bundle.putString("fromWhere", "StatusUpdate");
                bundle.putString("userId",myPreference.getUserId()+"");
                fragment.setArguments(bundle);
                fragmentTransaction.replace(android.R.id.tabcontent, fragment, "HomeFragment");
                fragmentTransaction.commit();
            }
            else if(Objects.equals(whichScreen, "friends")||Objects.equals(whichScreen, "profile"))
            {
                FragmentTransaction fragmentTransaction1 = requireActivity().getSupportFragmentManager().beginTransaction();
                // The friends screen is found by its tag; callers from the profile screen also
                // return through this branch.
                FriendsFragment fragment1  = (FriendsFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("FriendsFragment");
                // The feed is loaded again, so that it shows the new post.
                fragment1.setHitServiceAgain();
                // Popping goes back to the previous back-stack entry; the transaction then removes
                // this fragment and puts the FriendsFragment instance back into the tab container.
                requireActivity().getSupportFragmentManager().popBackStackImmediate();
                fragmentTransaction1.remove(UpdateStatusFragment.this);
                fragmentTransaction1.replace(android.R.id.tabcontent, fragment1, "FriendsFragment");
                fragmentTransaction1.commit();

            }
            else if(Objects.equals(whichScreen, "admingroupmessage"))
            {
                FragmentTransaction fragmentTransaction1 = requireActivity().getSupportFragmentManager().beginTransaction();
                // The group chat fragment is found by its tag and asked to reload, then the back
                // stack is popped back to it.
                AdminGroupMessageFragment  fragment1 = (AdminGroupMessageFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("AdminGroupMessageFragment");
                fragment1.callService();
                requireActivity().getSupportFragmentManager().popBackStackImmediate();
                fragmentTransaction1.commit();


            }


        }
        @Override
        public void onSuccessWithDetail(List<Object> arrayList, String response) {



        }

        @Override
        public void onError(String error)
        {
            // On failure the text and encodedImage stay as they were, so the user can press Done
            // again.
            enableUserInteraction();
            Toast.makeText(context,"Status not successfully updated",Toast.LENGTH_SHORT).show();

        }
    };

    private void disableUserInteraction()
    {
        // The dialog is built once and reused for later uploads; it cannot be dismissed with back
        // or with an outside touch.
        if(pgDialog==null)
        {
            pgDialog = new ProgressDialog(context);
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    private void enableUserInteraction()
    {
        // Does nothing when no dialog exists or it is already hidden.
        if(pgDialog !=null && pgDialog.isShowing())
            pgDialog.cancel();
    }

    private void startCropImageActivity(Uri imageUri) {
        // Guidelines and multi-touch are enabled in the crop screen; passing this fragment makes
        // the result arrive in its onActivityResult under CropImage's request code.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this.getActivity(),this);
    }

    /**
     * Encodes at full JPEG quality; Base64.DEFAULT breaks the text into lines of 76 characters.
     */
    private String encodeImage(Bitmap bitmapImage) {

        int quality=100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmapImage.compress(Bitmap.CompressFormat.JPEG, quality, baos);
         byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

}
