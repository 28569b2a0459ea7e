/*
 * Keeps a map from lesson to watch position and persists it with Java serialization in
 * watchedList.ser inside the given directory. The constructor loads it once, each put rewrites the
 * whole file, and updateWatchProgressToList copies stored positions into the lessons of a list.
 */
package com.syneria.machonmeirapp.entities.newapi.repositories;

import com.syneria.machonmeirapp.adapters.AdapterType;
import com.syneria.machonmeirapp.entities.newapi.NewLesson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchedCache {
  static final String FILE_NAME = "watchedList.ser";
  private final File _file;
  /**
   * Keys are matched through NewLesson's equals and hashCode.
   */
  private Map<NewLesson, Long> _watchedLessons;


  public WatchedCache(File dir) {
    _file = new File(dir, FILE_NAME);
    try {
      // Ensures the file exists; a new empty file has no stream header, so reading it fails and
      // the map starts empty.
      _file.createNewFile();
      readWatchedList();
    } catch (IOException e) {
      _watchedLessons = new HashMap<>();
    }
  }

  public Map<NewLesson, Long> fetchWatchedMap() {
    // A read-only view, so later puts show through it.
    return Collections.unmodifiableMap(_watchedLessons);
  }

  private void readWatchedList() {
    if (_watchedLessons == null) {
      readWatchedList(_file);
    }
  }

  private void readWatchedList(File file) {
    try (ObjectInputStream ois = new ObjectInputStream(
        new FileInputStream(file))) {
      _watchedLessons = (Map<NewLesson, Long>) ois.readObject();
    } catch (ClassNotFoundException | IOException e) {
      _watchedLessons = new HashMap<>();
    }
  }

  public void put(NewLesson lesson, Long position) {
    _watchedLessons.put(lesson, position);
    writeCache();
  }

  private void writeCache() {
    try (ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(_file))) {
      os.writeObject(_watchedLessons);
    } catch (IOException e) {
    }
  }

  public long get(NewLesson lesson) {
    // Unboxes the stored value, so a lesson with no entry throws NullPointerException; check
    // containsKey first.
    return _watchedLessons.get(lesson);
  }

  public boolean containsKey(NewLesson lesson) {
    return _watchedLessons.containsKey(lesson);
  }

  public int size() {
    return _watchedLessons.size();
  }

  public void updateWatchProgressToList(List<? extends AdapterType> mList) {
    if (mList != null)
      for (AdapterType at : mList) {
        // Items that are not lessons fail the cast and are skipped.
        try {
          NewLesson lesson = (NewLesson) at;
          if (containsKey(lesson)) {
            lesson.setWatchedProgress(get(lesson), this);
          }
        } catch (ClassCastException e) {
        }
      }
  }

}
