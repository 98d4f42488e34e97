package image;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.prisario.music.entity.Music;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import util.AppHolder;

/**
 * Glide helpers: the model that stands for a track's cover, the files crops are written to, and
 * checks used before starting a load.
 */
public final class GlideUtils {

    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
    private static boolean embeddedLoaderRegistered;

    private GlideUtils() {
    }

    /**
     * The cover model of a track: the picture chosen for it when there is one, else the picture
     * embedded in the audio file.
     */
    public static Object getArtworkModel(Music music) {
        if (music.getArtwork() != null) {
            return new File(music.getArtwork());
        }
        return new EmbeddedArtwork(music.getPath());
    }

    /**
     * The cover the device's media library keeps for an album, or null for an unknown album.
     */
    static Uri getAlbumArtUri(long albumId) {
        return albumId > 0 ? ContentUris.withAppendedId(ALBUM_ART_URI, albumId) : null;
    }

    /**
     * Path of the picture chosen for the track, or null when it only has its embedded cover.
     */
    public static String getArtworkUrl(Music music) {
        return music.getArtwork();
    }

    /**
     * A new file, unique by time, that a crop is written to. Theme pictures and covers are kept
     * in separate folders under the app's files.
     */
    public static File createCropFile(boolean theme) {
        Context context = AppHolder.getInstance().getApplication();
        File dir = new File(context.getFilesDir(), theme ? "theme" : "artwork");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Glide must not start loads for an activity that is finishing or destroyed.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Whether the view currently shows a picture.
     */
    public static boolean hasImage(ImageView imageView) {
        return imageView.getDrawable() != null;
    }

    /**
     * Loads a picture (resource id, path, Uri...) into the view.
     */
    public static void loadImage(ImageView imageView, Object model) {
        Glide.with(imageView).load(model).into(imageView);
    }

    /**
     * Loads a picture cropped to fill the view, with rounded corners of the given radius in
     * pixels.
     */
    public static void loadRoundedImage(ImageView imageView, Object model, int radius) {
        Glide.with(imageView).load(model).transform(new CenterCrop(), new RoundedCorners(Math.max(1, radius))).into(imageView);
    }

    /**
     * Teaches Glide to read EmbeddedArtwork models and to hand out covers as ColoredBitmap; done
     * once per process.
     */
    static synchronized void registerEmbeddedLoader(Context context) {
        if (!embeddedLoaderRegistered) {
            Glide.get(context).getRegistry()
                    .prepend(EmbeddedArtwork.class, InputStream.class, new EmbeddedArtworkFactory())
                    .register(Bitmap.class, ColoredBitmap.class,
                            (resource, options) -> new SimpleResource<>(ColoredBitmap.from(resource.get())));
            embeddedLoaderRegistered = true;
        }
    }

    /**
     * Loads a track's cover (its chosen or embedded picture, else the library's album cover) as a
     * ColoredBitmap into the target. Nothing is loaded for a destroyed activity.
     */
    public static void loadAlbumArt(Context context, Music music, Target<ColoredBitmap> target) {
        if (context instanceof Activity && isActivityDestroyed((Activity) context)) {
            return;
        }
        registerEmbeddedLoader(context);
        RequestManager manager = Glide.with(context);
        if (music == null) {
            manager.as(ColoredBitmap.class).load((Object) null).into(target);
            return;
        }
        RequestBuilder<ColoredBitmap> request = manager.as(ColoredBitmap.class).load(getArtworkModel(music));
        Uri albumArt = getAlbumArtUri(music.getAlbumId());
        if (albumArt != null) {
            request = request.error(manager.as(ColoredBitmap.class).load(albumArt));
        }
        request.into(target);
    }

    /**
     * The picture stored inside an audio file's tags.
     */
    public static final class EmbeddedArtwork {
        final String path;

        EmbeddedArtwork(String path) {
            this.path = path;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof EmbeddedArtwork && String.valueOf(path).equals(String.valueOf(((EmbeddedArtwork) o).path));
        }

        @Override
        public int hashCode() {
            return String.valueOf(path).hashCode();
        }
    }

    private static final class EmbeddedArtworkFactory implements ModelLoaderFactory<EmbeddedArtwork, InputStream> {
        @Override
        public ModelLoader<EmbeddedArtwork, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ModelLoader<EmbeddedArtwork, InputStream>() {
                @Override
                public LoadData<InputStream> buildLoadData(EmbeddedArtwork model, int width, int height, Options options) {
                    return new LoadData<>(new ObjectKey("embedded:" + model.path), new EmbeddedArtworkFetcher(model.path));
                }

                @Override
                public boolean handles(EmbeddedArtwork model) {
                    return model.path != null;
                }
            };
        }

        @Override
        public void teardown() {
        }
    }

    private static final class EmbeddedArtworkFetcher implements DataFetcher<InputStream> {
        private final String path;

        EmbeddedArtworkFetcher(String path) {
            this.path = path;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                byte[] picture = retriever.getEmbeddedPicture();
                if (picture == null) {
                    callback.onLoadFailed(new FileNotFoundException("no embedded picture in " + path));
                } else {
                    callback.onDataReady(new ByteArrayInputStream(picture));
                }
            } catch (RuntimeException e) {
                callback.onLoadFailed(e);
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // releasing a retriever that never opened a file can throw; nothing is held
                }
            }
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
