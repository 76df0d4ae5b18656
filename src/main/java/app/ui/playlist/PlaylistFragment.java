/*
 * Playlist page fragment whose primary action moves the pager to page 1 and whose secondary action
 * shows all content; each is skipped when ActivityHolder.getCurrent() returns null.
 */
package app.ui.playlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.cassette.common.fragment.base.BasePlaylistFragment;
import app.music.util.MediaUtils;
import app.util.Logger;
import app.core.ActivityHolder;

import com.syterel.compactcassetteplayer.mod.R;

public class PlaylistFragment extends BasePlaylistFragment {
  @Override
  public void onPrimaryAction() {
    // Exceptions are logged and not rethrown, so a failed action leaves the fragment running.
    try {
      if (ActivityHolder.getCurrent() != null) {
        ActivityHolder.getCurrent().getPager().setPage(1);
      }
    } catch (Exception e) {
      Logger.logError("PlaylistFragment", e);
    }
  }

  @Override
  public void onSecondaryAction() {
    try {
      if (ActivityHolder.getCurrent() != null) {
        ActivityHolder.getCurrent().showAllContent();
      }
    } catch (Exception e) {
      Logger.logError("PlaylistFragment", e);
    }
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    rootView = layoutInflater.inflate(R.layout.fragment_playlist, viewGroup, false);

    // If initViews fails, the error is logged and the inflated view is still themed and returned.
    try {
      initViews();
    } catch (Exception e) {
      Logger.logError("PlaylistFragment", e);
    }

    MediaUtils.applyThemedBackground(getActivity(), rootView);
    return rootView;
  }
}
