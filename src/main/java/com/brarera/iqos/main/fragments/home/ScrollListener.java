/*
 * Process-wide singleton that relays scroll-change events to every attached observer.
 */
package com.brarera.iqos.main.fragments.home;

import java.util.ArrayList;
import java.util.List;

public class ScrollListener {

  private static ScrollListener ourInstance = new ScrollListener();
  private List<Observer> observerList = new ArrayList<>();

  private ScrollListener() {
  }

  public static ScrollListener getInstance() {
    return ourInstance;
  }

  public interface Observer {
      void onScrollChanged();
  }

  public void notifyScrollChanged(){
    // Walks backwards, newest observer first, so an observer that detaches itself during its
    // callback does not cause another to be skipped.
    for(int i=observerList.size()-1;i>=0; i--){
      observerList.get(i).onScrollChanged();
    }
  }

  public void attach(Observer newObserver){
    this.observerList.add(newObserver);
  }

  public void detach(Observer observer){
    this.observerList.remove(observer);
  }
}
