// Stand-in for ypx ImagePicker's presenter type, written from the app's calls: the picker UI is the system's, so it asks nothing of the presenter.
package com.ypx.imagepicker.presenter;

public interface IPickerPresenter {
}
