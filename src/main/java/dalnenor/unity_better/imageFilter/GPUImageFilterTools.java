package dalnenor.unity_better.imageFilter;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * The photo filters ImageEffectFragment offers: a named list of filter types, and a factory that
 * makes the GPUImage filter for a type.
 */
public class GPUImageFilterTools {

	/** Makes a new filter of the given type. */
	public static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
		switch (type) {
		case OPACITY:
			return new GPUImageOpacityFilter(0.7f);
		case SHARPEN:
			return new GPUImageSharpenFilter(2.0f);
		case CONTRAST:
			return new GPUImageContrastFilter(2.0f);
		case VIGNETTE:
			return new GPUImageVignetteFilter();
		case GRAYSCALE:
			return new GPUImageGrayscaleFilter();
		case EMBOSS:
			return new GPUImageEmbossFilter();
		case POSTERIZE:
			return new GPUImagePosterizeFilter();
		case MONOCHROME:
			return new GPUImageMonochromeFilter();
		case SEPIA:
			return new GPUImageSepiaFilter();
		default:
			throw new IllegalStateException("No filter of that type!");
		}
	}

	public enum FilterType {
		OPACITY, SHARPEN, CONTRAST, VIGNETTE, GRAYSCALE, EMBOSS, POSTERIZE, MONOCHROME, SEPIA
	}

	/** Filter names and types, in the order they were added. */
	public static class FilterList {
		public List<String> names = new LinkedList<String>();
		public List<FilterType> filters = new LinkedList<FilterType>();

		public void addFilter(final String name, final FilterType filter) {
			names.add(name);
			filters.add(filter);
		}
	}
}
