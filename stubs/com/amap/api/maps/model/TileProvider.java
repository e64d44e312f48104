// Stand-in for the maker's map SDK (com.amap.api.maps.model.TileProvider): the source of map tiles.
package com.amap.api.maps.model;

/**
 * Lacks the SDK's getTile method.
 */
public interface TileProvider {
    int getTileWidth();

    int getTileHeight();
}
