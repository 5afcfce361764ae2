/* Stand-in for playerbase's AssistPlay: a player that can be moved between containers and controlled. */
package com.kk.taurus.playerbase.assist;

import android.view.ViewGroup;

import com.kk.taurus.playerbase.entity.DataSource;

public interface AssistPlay {

    void attachContainer(ViewGroup container, boolean updateRender);

    void setDataSource(DataSource dataSource);

    void play(boolean updateRender);

    void pause();

    void resume();

    void stop();

    void reset();

    void destroy();

    int getState();
}
