/*
 * Contract between a banner and its indicator: page-change callbacks, plus setting page count,
 * exposing the config and supplying the view.
 */
package indicator.view;

import com.youth.banner.config.IndicatorConfig;

import com.youth.banner.listener.OnPageChangeListener;

import android.view.View;

import androidx.annotation.NonNull;

public interface IndicatorView extends OnPageChangeListener {

    void setIndicatorSize(int count, int currentPosition);

    IndicatorConfig getIndicatorConfig();

    @NonNull
    View getIndicatorView();
}
