/*
 * Builds one vertical card in code: name, state text, a horizontal progress bar out of 100 and a
 * coloured action button. A caller sets an OfflineMapCity, adds getOffLineChildView to its layout,
 * then calls refreshState or the single set and show methods as the manager reports progress. The
 * downloading flag records what the button last offered: while it is true a click pauses,
 * otherwise a click asks the manager to download the city by name.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapStatus;

import app.util.ScreenScale;

/**
 * Offline map card for one city: its name and size, the download state with a progress bar, and a
 * button that starts, pauses or resumes the download through the OfflineMapManager. The manager's
 * download callbacks feed the state back through the set and show methods.
 */
public class OfflineChild implements View.OnClickListener {
    private final Context context;
    private final OfflineMapManager offlineMapManager;
    private final LinearLayout childView;
    private final TextView nameText, stateText, actionButton;
    private final ProgressBar progressBar;
    /**
     * Set by setOffLineCity; refreshState and onClick read it, so they must run after it.
     */
    private OfflineMapCity city;
    /**
     * True while the button offers pause; set by the loading and waiting states, cleared by pause,
     * completion and the not-downloaded state.
     */
    private boolean downloading;

    public OfflineChild(Context context, OfflineMapManager offlineMapManager, ScreenScale screenScale) {
        this.context = context;
        this.offlineMapManager = offlineMapManager;
        int padding = screenScale.scale(30);
        childView = new LinearLayout(context);
        childView.setOrientation(LinearLayout.VERTICAL);
        childView.setBackgroundColor(Color.WHITE);
        childView.setPadding(padding, padding, padding, padding);
        nameText = new TextView(context);
        nameText.setTextColor(Color.parseColor("#333333"));
        childView.addView(nameText);
        stateText = new TextView(context);
        stateText.setTextColor(Color.parseColor("#999999"));
        childView.addView(stateText);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        childView.addView(progressBar);
        actionButton = new TextView(context);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setBackgroundColor(Color.parseColor("#7ed321"));
        actionButton.setPadding(0, padding / 2, 0, padding / 2);
        actionButton.setOnClickListener(this);
        childView.addView(actionButton);
    }

    public void setOffLineCity(OfflineMapCity city) {
        this.city = city;
        // Size in bytes shown in megabytes to one decimal, e.g. 5242880 bytes shows 5.0M.
        nameText.setText(String.format("%s  %.1fM", city.getCity(), city.getSize() / 1024f / 1024f));
    }

    public View getOffLineChildView() {
        return childView;
    }

    /**
     * Shows the city's state as the manager last reported it.
     */
    public void refreshState() {
        // completeCode serves as the percentage for both the bar and the state text.
        int progress = city.getcompleteCode();
        switch (city.getState()) {
            case OfflineMapStatus.LOADING:
                setDownloadProgress(progress);
                // Needed because setDownloadProgress changes only the texts, not the bar.
                setOfflineProgre(progress);
                break;
            // While unzipping, the bar stays full and only the text carries the percentage.
            case OfflineMapStatus.UNZIP:
                setUnzipProgress(progress);
                break;
            case OfflineMapStatus.WAITING:
                setWaitingProgress(progress);
                break;
            case OfflineMapStatus.SUCCESS:
                showCompleted();
                break;
            case OfflineMapStatus.PAUSE:
            // Pause and all error states look alike: the bar keeps its percentage and the button
            // offers to continue.
            case OfflineMapStatus.ERROR:
            case OfflineMapStatus.EXCEPTION_NETWORK_LOADING:
            case OfflineMapStatus.EXCEPTION_AMAP:
            case OfflineMapStatus.EXCEPTION_SDCARD:
                progressBar.setProgress(progress);
                showPaused();
                break;
            // Any other state counts as not downloaded; the bar is left as it was.
            default:
                downloading = false;
                stateText.setText("未下载");
                actionButton.setText("下载");
        }
    }

    public void showPaused() {
        downloading = false;
        stateText.setText("已暂停");
        actionButton.setText("继续下载");
    }

    public void setDownloadProgress(int progress) {
        downloading = true;
        stateText.setText("下载中 " + progress + "%");
        actionButton.setText("暂停");
    }

    public void setOfflineProgre(int progress) {
        progressBar.setProgress(progress);
    }

    public void setUnzipProgress(int progress) {
        stateText.setText("解压中 " + progress + "%");
        // The download is finished by this point, so the bar is filled.
        progressBar.setProgress(100);
    }

    public void setWaitingProgress(int progress) {
        downloading = true;
        stateText.setText("等待下载");
        progressBar.setProgress(progress);
        actionButton.setText("暂停");
    }

    public void showCompleted() {
        downloading = false;
        stateText.setText("已下载");
        progressBar.setProgress(100);
        // No method here makes the button visible again.
        actionButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (downloading) {
            // The card switches to paused at once, in the same click.
            offlineMapManager.pause();
            showPaused();
            return;
        }
        try {
            offlineMapManager.downloadByCityName(city.getCity());
            // Shows waiting with the bar's current value, so a resumed download keeps its
            // percentage.
            setWaitingProgress(progressBar.getProgress());
        } catch (AMapException e) {
            // If the manager refuses the request, its error message is toasted and the card's
            // state is left unchanged.
            MyToast.show(context, e.getErrorMessage());
        }
    }
}
