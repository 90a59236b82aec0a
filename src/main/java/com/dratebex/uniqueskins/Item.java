/*
 * Holds one catalogue entry, filled by Gson from matching field names or built directly: display
 * name, thumbnail asset, category, gallery images and their links.
 */
package com.dratebex.uniqueskins;

import java.util.List;

public class Item {

    String name, image, category;
    List<String> images, links;

    public Item(String name, String image, String category, List<String> images, List<String> links) {
        this.name = name;
        this.image = image;
        this.category = category;
        this.images = images;
        this.links = links;
    }
}
