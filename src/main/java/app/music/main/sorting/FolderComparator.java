package app.music.main.sorting;

import java.util.Comparator;

import app.music.model.items.FolderItem;

/**
 * Orders folders by name, ignoring case; equal names are ordered by path.
 */
public class FolderComparator implements Comparator<FolderItem> {

    @Override
    public int compare(FolderItem first, FolderItem second) {
        int result = String.valueOf(first.name).compareToIgnoreCase(String.valueOf(second.name));

        if (result == 0)
            result = String.valueOf(first.path).compareToIgnoreCase(String.valueOf(second.path));

        return result;
    }
}
