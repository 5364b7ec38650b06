package ir.pritatec.sepehrelectric.Blog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;

/**
 * The blog tab of MainTask. No source of posts is known, so it shows the page in its empty state.
 */
public class BlogFragment extends Fragment {

    public BlogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainTask.Title.setText("مطالب");
        return inflater.inflate(R.layout.fragment_itemblog_list, container, false);
    }
}
