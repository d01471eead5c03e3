/*
 * Test screen for running exports by hand. Picking a video stores its MediaMetadata. Export builds
 * an ExportConfig, a fixed 10 s square clip with no video selected and an auto-level config
 * otherwise, creates a VideoExporter on first use and starts it with a ForwardExportListener.
 * Reverse export needs a selected video and runs a new ReversibleVideoRenderer at level 12. On
 * each side, starting disables export and destroy and enables cancel, and the listeners or the
 * destroy buttons turn them back.
 */
package com.prilaren.vavcomposition.export;

import android.content.ContentResolver;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dranonix.art.generator.R;
import com.prilaren.common.BitmapUtil;
import com.prilaren.media.MediaMetadata;
import com.prilaren.media.MediaType;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class TestExportActivity extends AppCompatActivity {

    /**
     * Log tag shared by the listeners and the test audio source.
     */
    public static final String TAG = "TestExportActivity";

    /**
     * Created on the first export click and reused until Destroy. Its video and audio inputs are
     * chosen at creation, so picking a video afterwards does not change the inputs until Destroy
     * clears the exporter.
     */
    VideoExporter exporter;
    Button exportButton;
    Button cancelButton;
    Button destroyButton;
    TextView progressView;
    TextView videoInfoView;
    Button selectVideoButton;
    /**
     * Holds at most one player, for the latest result; startPlaying replaces it.
     */
    MediaPlayer player;
    SurfaceView previewSurface;
    /**
     * Null until a pick resolves to a non-empty path; it decides which inputs and config the next
     * export uses.
     */
    MediaMetadata selectedVideo;

    Button reverseExportButton;
    Button reverseCancelButton;
    Button reverseDestroyButton;
    ReversibleVideoRenderer reverseExporter;
    EditText widthInput;
    EditText heightInput;

    /**
     * Called by both listeners on the UI thread after a successful export. The old player is
     * stopped and released first, and prepare runs synchronously. An IOException is only logged,
     * leaving the new, unstarted player in the field.
     */
    static void startPlaying(TestExportActivity activity, String destPath) {
        if (activity.player != null) {
            activity.player.stop();
            activity.player.release();
            activity.player = null;
        }
        activity.player = new MediaPlayer();
        try {
            activity.player.setDataSource(destPath);
            activity.player.prepare();
            activity.player.setSurface(activity.previewSurface.getHolder().getSurface());
            activity.player.start();
        } catch (IOException e) {
            Log.e(TAG, "startPlaying: ", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the request code that the select-video button passes to startActivityForResult.
        if (requestCode == 123) {
            String path = "";
            if (resultCode == RESULT_OK) {
                // Resolves the picked URI to a file path through the content resolver's DATA
                // column; any exception here resets path to empty.
                try {
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    ContentResolver resolver = getContentResolver();
                    // 好像是android多媒体数据库的封装接口，具体的看Android文档
                    android.database.Cursor cursor = resolver.query(uri, proj, null, null, null);
                    try {
                        cursor.moveToFirst();
                        //将光标移至开头 ，这个很重要，不小心很容易引起越界
                        int column_index = cursor.getColumnIndex(proj[0]);
                        // 获取第0列的值
                        path = cursor.getString(column_index);
                    } finally {
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    path = "";
                }
            }
            // An empty path, including a cancelled pick, keeps the previous selection.
            if (!TextUtils.isEmpty(path)) {
                selectedVideo = new MediaMetadata(MediaType.VIDEO, path, path, 0);
                if (videoInfoView != null) {
                    videoInfoView.setText(selectedVideo.toString());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_export);

        previewSurface = findViewById(R.id.sv);

        selectVideoButton = findViewById(R.id.btn_select_video);
        selectVideoButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            startActivityForResult(intent, 123);
        });
        videoInfoView = findViewById(R.id.tv_video_info);
        // selectedVideo is still null here, so StringBuilder.append writes the text null.
        videoInfoView.setText(new StringBuilder("")
                .append(selectedVideo)
                .toString());

        exportButton = findViewById(R.id.btn_export);
        exportButton.setOnClickListener(v -> {
            // Cancel is the only control enabled while an export runs; ForwardExportListener
            // re-enables the others when it finishes.
            exportButton.setEnabled(false);
            cancelButton.setEnabled(true);
            destroyButton.setEnabled(false);

            // A random UUID gives each output file a distinct name.
            String destPath = Environment.getExternalStorageDirectory()
                    + "/test_export/" + UUID.randomUUID().toString() + ".mp4";
            // allowMissingDest is false below, so the file must exist before the config is
            // built.
            BitmapUtil.ensureFile(destPath);
            ExportConfig info = null;
            if (selectedVideo == null) {
                // Blank case traced: level 8 and ratio 1.0 give 720x720 before alignment, and with
                // a frame rate of 1 the bit rate is about 0.38 * 720 * 720 = 196,992.
                info = ExportConfig.ExportConfigFactory.fromLevel(
                        8,
                        1.0f,
                        destPath,
                        false,
                        "",
                        "",
                        TimeUnit.SECONDS.toMicros(10),
                        1.0f,
                        true);
            } else {
                info = ExportConfig.ExportConfigFactory.fromSourceAuto(
                        destPath,
                        false,
                        "",
                        "",
                        selectedVideo);
            }

            // With no video selected at this moment, the blank sink and test audio are used;
            // otherwise the renderer and audio source read the selected file.
            if (exporter == null) {
                if (selectedVideo == null) {
                    exporter = new VideoExporter();
                    exporter.init(new BlankVideoSink(this),
                            new TestAudioSource(this)
                    );
                } else {
                    exporter = new VideoExporter();
                    exporter.init(new VideoRenderer(selectedVideo),
                            new VideoAudioSource(selectedVideo)
                    );
                }
            }
            // A fresh listener is created for each export, so its lastProgressTime starts at 0.
            exporter.export(info, new ForwardExportListener(this));
        });

        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(v -> {
            if (exporter == null) {
                return;
            }
            // Cancel keeps the exporter object for reuse; only Destroy releases it.
            exporter.cancel();
        });
        destroyButton = findViewById(R.id.btn_destroy);
        destroyButton.setOnClickListener(v -> {
            if (exporter == null) {
                return;
            }
            // Releasing and clearing the field makes the next export build a new exporter from the
            // current selection.
            exporter.release();
            exporter = null;

            exportButton.setEnabled(true);
            cancelButton.setEnabled(false);
            destroyButton.setEnabled(false);
        });
        {
            exportButton.setEnabled(true);
            cancelButton.setEnabled(false);
            destroyButton.setEnabled(false);
        }
        progressView = findViewById(R.id.tv_export_progress);
        progressView.setMovementMethod(new ScrollingMovementMethod());

        reverseExportButton = findViewById(R.id.btn_reverse_export);
        reverseExportButton.setOnClickListener(v -> {
            // Reverse export has no blank fallback, so without a selection the click does nothing.
            if (selectedVideo == null) {
                return;
            }
            reverseExportButton.setEnabled(false);
            reverseCancelButton.setEnabled(true);
            reverseDestroyButton.setEnabled(false);

            String destPath = Environment.getExternalStorageDirectory()
                    + "/test_reverse_export/" + UUID.randomUUID().toString() + ".mp4";
            BitmapUtil.ensureFile(destPath);
            // Level 12 is in the 1080p group and uses the 0.5 bit-rate factor.
            ExportConfig info = ExportConfig.ExportConfigFactory.fromSourceLevel(
                    12,
                    destPath,
                    false,
                    "",
                    "",
                    selectedVideo);
            // A new renderer is built on every click and stored so that Cancel and Destroy can
            // reach it.
            reverseExporter = new ReversibleVideoRenderer(selectedVideo);
            reverseExporter.export(info, new ReverseExportListener(this));
        });
        reverseCancelButton = findViewById(R.id.btn_reverse_cancel);
        reverseCancelButton.setOnClickListener(v -> {
            if (reverseExporter == null) {
                return;
            }
            reverseExporter.cancel();
        });
        reverseDestroyButton = findViewById(R.id.btn_reverse_destroy);
        reverseDestroyButton.setOnClickListener(v -> {
            if (reverseExporter == null) {
                return;
            }
            // Release, then clear, so a later Cancel or Destroy click returns early.
            reverseExporter.release();
            reverseExporter = null;

            reverseExportButton.setEnabled(true);
            reverseCancelButton.setEnabled(false);
            reverseDestroyButton.setEnabled(false);
        });

        widthInput = findViewById(R.id.et_width);
        heightInput = findViewById(R.id.et_height);
    }
}
