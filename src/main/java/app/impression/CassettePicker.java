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
        if (current instanceof PlayerFragment && (cassetteView = ((PlayerFragment) current).getCassetteView()) instanceof CassetteView) {
            currentIndex = ((CassetteView) cassetteView).getCassetteInfo().trackId;
        }

        Random random = new Random(System.currentTimeMillis()); //get any value, just for randomize
        // Picks come from [0, size - 6). The loop needs six distinct values other than
        // currentIndex, i.e. a size of at least 12, or 13 when currentIndex is in range; with
        // fewer, nextInt throws or the loop never ends.
        int max = ActivityHolder.cassettes.size() - 6;
        while (true) {
            int index = random.nextInt(max);
            if (!pickedIds.contains(index) && index != currentIndex) {
                pickedIds.add(index);
                if (pickedIds.size() >= 6) {
                    break;
                }
            }
        }

        // Drops one pick, leaving five distinct indices that never equal currentIndex; with
        // currentIndex added, the list holds six.
        pickedIds.remove(0);
        Collections.shuffle(pickedIds);
        // the cassette shown in the player always takes the first slot
        pickedIds.add(0, currentIndex);
    }
}
