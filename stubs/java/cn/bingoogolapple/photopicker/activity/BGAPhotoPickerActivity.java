/*
 * The picked paths travel in EXTRA_SELECTED_IMAGES, which getSelectedImages reads back.
 */
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/*
 * Stand-in for the BGAPhotoPicker gallery (no registry serves it): only the calls the app makes.
 * It lists the picture files in the phone's Pictures and DCIM folders; tapping one returns its
 * path as the selection.
 */
public class BGAPhotoPickerActivity extends Activity {
    private static final String EXTRA_SELECTED_IMAGES = "EXTRA_SELECTED_IMAGES";

    /**
     * All arguments are ignored here, unlike the library's picker, which limits the choice to
     * maxChooseCount.
     */
    public static Intent newIntent(Context context, File takePhotoDir, int maxChooseCount,
                                   ArrayList<String> selectedImages, boolean pauseOnScroll) {
        return new Intent(context, BGAPhotoPickerActivity.class);
    }

    public static ArrayList<String> getSelectedImages(Intent intent) {
        return intent.getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> pictures = new ArrayList<>();
        for (String folder : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            File[] files = Environment.getExternalStoragePublicDirectory(folder).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().toLowerCase().matches(".*\\.(png|jpg|jpeg)")) {
                        pictures.add(file.getAbsolutePath());
                    }
                }
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, pictures));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> selected = new ArrayList<>();
                selected.add(pictures.get(position));
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED_IMAGES, selected));
                finish();
            }
        });
        setContentView(list);
    }
}
