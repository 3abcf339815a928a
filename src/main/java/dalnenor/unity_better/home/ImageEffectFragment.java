/*
 * Shows the picture whose path arrives in the "imagepath" argument, with GPU filters that the user
 * picks from a strip of ten thumbnail images. The thumbnail at index i selects entry i of the
 * filter list that onCreateView builds. Done saves the filtered picture to the device pictures
 * under "UnityImage". The save completes in onPictureSaved, which reloads the saved image, hands
 * it to the fragment tagged "UpdateStatusFragment" and pops back to it.
 */
package dalnenor.unity_better.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.imageFilter.GPUImageFilterTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ImageEffectFragment extends Fragment implements View.OnClickListener,GPUImageView.OnPictureSavedListener{
	private ImageView btnBack;
	private TextView tvTitle,btnDone;
	private Gallery mGallery;
	private String filePath=null;
	/**
	 * Ten thumbnails; the gallery position clicked is also used as the index into filters, so this
	 * array and the filter list must keep the same length and order.
	 */
	private Integer[] pics = { 
			R.drawable.anormal, R.drawable.bnormal, R.drawable.cnormal,
			R.drawable.dnormal, R.drawable.enormal, R.drawable.fnormal, 
			R.drawable.gnormal,R.drawable.hnormal,R.drawable.inormal,
			R.drawable.jnormal
	};
	private GPUImageView mGPUImageView;
	private Context context;
	private GPUImageFilter mFilter;
	private GPUImageFilterTools.FilterList filters = new GPUImageFilterTools.FilterList();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_gallery, container, false);
		context=view.getContext();
      	mGallery = (Gallery)view.findViewById(R.id.gallery1);
      	mGPUImageView = (GPUImageView) view.findViewById(R.id.gpuimage);
      	tvTitle = (TextView)view.findViewById(R.id.tvTitle);
      	btnBack = (ImageView)view.findViewById(R.id.btnBack);
      	btnDone = (TextView)view.findViewById(R.id.tvbtnDone);
      	// The fragment needs an "imagepath" argument, because the path is used at once to build
      	// the File given to the GPU view.
      	filePath=getArguments().getString("imagepath");
      	Logger.e("File Path ImgFileter"+getArguments().getString("imagepath"));
      	mGPUImageView.setImage(new File(filePath));
        mGPUImageView.setScaleType(GPUImage.ScaleType.CENTER_CROP);
      	tvTitle.setText("Status");
      	mGallery.setAdapter(new ImageAdapter(context));
      	// Starts the strip with the third thumbnail selected; this only moves the strip and
      	// applies no filter until an item is clicked.
      	mGallery.setSelection(2);
      	
      	
      // Initialize the filters
		filters.addFilter("Light Specia", GPUImageFilterTools.FilterType.OPACITY);
		// Together with the line above, these ten entries line up index by index with pics:
		// thumbnails 0 and 8 both map to OPACITY, 1 maps to SHARPEN, and so on up to 9, which maps
		// to SEPIA.
		filters.addFilter("Sharpness", GPUImageFilterTools.FilterType.SHARPEN);
		filters.addFilter("Contrast", GPUImageFilterTools.FilterType.CONTRAST);
		filters.addFilter("Vignette", GPUImageFilterTools.FilterType.VIGNETTE);
		filters.addFilter("Grayscale", GPUImageFilterTools.FilterType.GRAYSCALE);
		filters.addFilter("Emboss", GPUImageFilterTools.FilterType.EMBOSS);
		filters.addFilter("Posterize", GPUImageFilterTools.FilterType.POSTERIZE);
		filters.addFilter("Monochrome", GPUImageFilterTools.FilterType.MONOCHROME);
		filters.addFilter("Light Specia", GPUImageFilterTools.FilterType.OPACITY);
		filters.addFilter("Sepia", GPUImageFilterTools.FilterType.SEPIA);
		
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A new filter object is made on each click from the type stored at the clicked
				// index.
				GPUImageFilter filter = GPUImageFilterTools.createFilterForType(context,
						filters.filters.get(position));
				switchFilterTo(filter);
				onGpuImageFilterChosenListener(filter);
				
			}
		});
		btnBack.setOnClickListener(this);
		btnDone.setOnClickListener(this);
      	return view;
	}
	
	

	/**
	 * Sets the filter and asks the view to draw again, so the picture shows the change at once;
	 * the click handler's earlier switchFilterTo call makes the call here have no further effect.
	 */
	public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
		switchFilterTo(filter);
		mGPUImageView.requestRender();
	}

	private void switchFilterTo(final GPUImageFilter filter) {
		// A new filter replaces the current one only when none is set or its class differs. For
		// example, clicking thumbnail 0 and then 8 both give OPACITY, so the first filter object
		// stays and the second is discarded.
		if (mFilter == null
				|| (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
			mFilter = filter;
			mGPUImageView.setFilter(mFilter);
			
		}
	}
	
	public class ImageAdapter extends BaseAdapter {
		/**
		 * Never assigned, so it stays 0, and setBackgroundResource(0) leaves each thumbnail with
		 * no background.
		 */
		int imageBackground;
		private Context ctx;

		public ImageAdapter(Context context) {
			ctx = context;
		}

		@Override
		public int getCount() {
			return pics.length;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a fresh 90x90 container with 5-pixel padding around an 80x80 image on every
			// call.
			LinearLayout v=new LinearLayout(ctx);
				v.setLayoutParams(new Gallery.LayoutParams(90, 90));

				v.setPadding(5, 5, 5, 5);
				ImageView i = new ImageView(ctx);
				i.setImageResource(pics[position]);
				i.setScaleType(ImageView.ScaleType.FIT_XY);
				i.setLayoutParams(new Gallery.LayoutParams(80, 80));
				i.setBackgroundResource(imageBackground);
				v.addView(i);
			return v;
		}
	}


	@Override
	public void onClick(View view) {
		if(view.equals(btnBack)){
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			transaction.commit();
		}else if(view.equals(btnDone)){
			// The returned bitmap is not used here; the result reaches the previous screen through
			// onPictureSaved.
			saveImage();
		}
	}
	
	private Bitmap saveImage(){
		Bitmap returnImage = null;
        // Naming the file by the current time in milliseconds gives each save its own file name.
        String fileName = System.currentTimeMillis()+".jpg";
        mGPUImageView.saveToPictures("UnityImage", fileName, this);
        try {
        	returnImage = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/UnityImage/"
        			+ fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}	
        
        return returnImage;
        
	}


	@Override
	public void onPictureSaved(Uri uri) {
		Logger.e("URI"+uri.toString());
		Bitmap image = null;
		try {
			// The image is read back through the content resolver from the Uri reported by the
			// save. It is then passed to the fragment found by the tag "UpdateStatusFragment",
			// which must be in the fragment manager. A failed read is only logged, and the user
			// stays on this screen.
			image = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			((UpdateStatusFragment)getActivity().getSupportFragmentManager().findFragmentByTag("UpdateStatusFragment")).setImageWithFilter(image);
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			transaction.commit();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	
	
}
