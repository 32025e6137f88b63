package app.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ag_2;
import android.support.v4.app.k_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylerix.walkthedog.R;

public class LackFragment extends k_2 {


    private View rootView;
    public static LackFragment newInstance(){
        LackFragment lackFragment=new LackFragment();
        return lackFragment;
    }
    @ag_2
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
            rootView=inflater.inflate(R.layout.dialog_fragment_lack,container,false);
        initViews();
        initData();
        initListeners();
        // Posts a delayed a() call on a Handler bound to the thread running onCreateView. Each new
        // view schedules another call.
        scheduleDismiss();
        return rootView;
    }

    /*
     * 1秒后消失
     */
    private void scheduleDismiss() {
        // Runs a() 1000 ms after the view is created, with no check on the fragment's state at
        // that time.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                a();
            }
        }, 1000);
    }

    private void initListeners() {

    }
    private void initViews() {

    }
    private void initData() {
    }

}
