package app.impression;

import app.core.music.components.PlayerComponent;
import app.support.AppUtils;
import app.player.fragment.PlayerFragment;
import app.ui.cassette2.CassetteHost;
import app.core.ActivityHolder;

import com.syterel.compactcassetteplayer.Views.Cassette.CassetteView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class CassettePicker {
    /**
     * Shared static state read by CassetteStackImpression.draw; each pick call replaces its
     * contents.
     */
    public static ArrayList<Integer> pickedIds;
    static {
        pickedIds = new ArrayList<>();
    }

    public static void pick() {
        pickedIds.clear();
        PlayerComponent current = AppUtils.getComponent(PlayerComponent.class);

        // Stays 0 unless the current player is a PlayerFragment showing a CassetteView.
        int currentIndex = 0;
        CassetteHost cassetteView;
        if (current instanceof PlayerFragment && (cassetteView = ((PlayerFragment) current).getCassetteView()) instanceof CassetteView
                && ((CassetteView) cassetteView).getCassetteInfo() != null) {
            currentIndex = ((CassetteView) cassetteView).getCassetteInfo().trackId;
        }

        Random random = new Random(System.currentTimeMillis()); //get any value, just for randomize
        // Picks come from all presets. Six distinct values other than currentIndex need seven
        // presets; a shorter list repeats cassettes once every other one was picked, and an
        // empty list picks none.
        int max = ActivityHolder.cassettes.size();
        while (max > 0) {
            int index = random.nextInt(max);
            if ((!pickedIds.contains(index) || pickedIds.size() >= max - 1) && (index != currentIndex || max == 1)) {
                pickedIds.add(index);
                if (pickedIds.size() >= 6) {
                    break;
                }
            }
        }

        // Drops one pick, leaving five indices that equal currentIndex only when it is the one
        // preset; with currentIndex added, the list holds six.
        if (!pickedIds.isEmpty())
            pickedIds.remove(0);
        Collections.shuffle(pickedIds);
        // the cassette shown in the player always takes the first slot
        pickedIds.add(0, currentIndex);
    }
}
