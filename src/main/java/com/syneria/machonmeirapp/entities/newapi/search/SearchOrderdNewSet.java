/*
 * Wraps a NewSet together with its search distance, forwarding the set's getters to the wrapped
 * set and ordering wrappers by that stored distance.
 */
package com.syneria.machonmeirapp.entities.newapi.search;

import android.support.annotation.NonNull;

import com.syneria.machonmeirapp.entities.newapi.NewSet;

public class SearchOrderdNewSet extends NewSet implements Comparable<NewSet> {
  /**
   * Fixed at construction; getDistance and compareTo read this stored value, while
   * evaluateDistanceFrom still recomputes from the wrapped set.
   */
  int _distance = 0;
  private final NewSet _set;

  public SearchOrderdNewSet(NewSet set, int distance) {
    this._set = set;
    this._distance = distance;
  }

  public int getDistance() {
    return _distance;
  }

  @Override
  public int getLessonsCount() {
    return _set.getLessonsCount();
  }

  @Override
  public int getId() {
    return _set.getId();
  }

  @Override
  public String getTitle() {
    return _set.getTitle();
  }

  @Override
  public int itemViewType() {
    return _set.itemViewType();
  }

  @Override
  public String getPictureUrl() {
    return _set.getPictureUrl();
  }

  @Override
  public int evaluateDistanceFrom(String query) {
    return _set.evaluateDistanceFrom(query);
  }

  @Override
  public int getRabbiId() {
    return _set.getRabbiId();
  }

  @Override
  public int compareTo(@NonNull NewSet _this) {
    // Ascending by distance: distances 1 and 4 give 1 - 4 = -3, so the closer set sorts first. A
    // plain NewSet compares as equal.
    if (_this instanceof SearchOrderdNewSet) {
      return _distance - ((SearchOrderdNewSet) _this)._distance;
    }
    return 0;
  }
}
