/*
 * Builds the impression for a type, giving each one a context themed by the style from Settings
 * and the current song; createDrawer hands this factory to an ImpressionDrawer.
 */
package app.impression;

import android.content.Context;
import android.support.v7.view.ContextThemeWrapper;

import app.support.AppUtils;
import com.player.common.playlist.PlaylistStore;
import app.util.settings.Settings;
import app.cassette.visual.impression.api.Impression;
import app.cassette.visual.impression.api.ImpressionCreator;
import app.cassette.visual.impression.type.ImpressionType;
import app.cassette.visual.impression.view.ImpressionDrawer;

public class ImpressionFactory implements ImpressionCreator {

    public Impression createImpression(Context base, ImpressionType type, int width, int height) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(base, Settings.getThemeStyle());
        // Dispatches on the enum's ordinal: 0 label, 1 cover, 2 playlist stack, anything else
        // null, so reordering the ImpressionType constants changes which impression is built.
        int i = type.ordinal();
        if (i == 0) {
            return new CassetteImpressionView(contextThemeWrapper, width, height, AppUtils.getCurrentSong());
        }
        if (i == 1) {
            return new CassetteCoverImpression(contextThemeWrapper, width, height, AppUtils.getCurrentSong());
        }
        if (i != 2) {
            return null;
        }
        return new CassetteStackImpression(contextThemeWrapper, width, height, PlaylistStore.tracks, AppUtils.getCurrentSong());
    }

    public ImpressionDrawer createDrawer(Context base, ImpressionType impressionName) {
        return new ImpressionDrawer(base, this, impressionName);
    }
}
