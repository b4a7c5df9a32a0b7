package indicator.view;

import config.IndicatorConfig;

import listener.PageChangeListener;

import android.view.View;

import androidx.annotation.NonNull;

public interface IndicatorView extends PageChangeListener {

    /**
     * count is the page total and currentPosition is the selected page index.
     */
    void setIndicatorSize(int count, int currentPosition);

    IndicatorConfig getIndicatorConfig();

    @NonNull
    View getIndicatorView();
}
