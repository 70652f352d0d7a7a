/*
 * Turns an inflated layout into its typed data-binding object. The static table maps each
 * supported layout resource id to a key from 1 to 11. getDataBinder looks that key up, requires
 * the root view to carry a tag, checks the tag against the expected string for that key, and then
 * builds the matching binding class. collectDependencies hands the framework one further mapper,
 * so layouts missing from this table can still be resolved there. Key 6 is the only case that
 * builds and initialises its binding inline rather than through a single constructor.
 */
package org.welbenix.android;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.mdstudio.p2pbin.R;

import java.util.ArrayList;
import java.util.List;

import bindings.BrandRectangleBinding;
import bindings.LiveSettingBinding;
import bindings.LiveSettingSelectBinding;
import bindings.LiveSettingSubtitleBinding;
import bindings.LiveSettingSubtitleLocationBinding;
import bindings.LiveSettingSubtitleTitleBinding;
import bindings.LayoutLiveSettingContainerBinding;
import bindings.ViewLiveSettingFullscreenBinding;
import bindings.ViewLiveSettingMainBinding;
import bindings.ViewLiveSettingSourceBinding;
import bindings.ViewLiveSettingSubtitleBinding;

import crypto.StringDecryptor;

import databinding.DataBinderMapper;
import databinding.ViewDataBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Filled once when the class loads and only read afterwards. SparseIntArray.get returns 0 for
     * an id that was never put, and getDataBinder uses that 0 to mean the layout is not handled
     * here.
     */
    public static final SparseIntArray layoutIds;
    static {
        int key;
        SparseIntArray sIntArray;
        // The capacity of 11 equals the number of puts below. Each number put here must match a
        // case label in getDataBinder, or that layout falls through to the default branch and gets
        // no binding.
        sIntArray = new SparseIntArray(11);
        layoutIds = sIntArray;
        key = R.layout.item_brand_rectangle;
        sIntArray.put(key, 1);
        key = R.layout.item_live_setting;
        sIntArray.put(key, 2);
        key = R.layout.item_live_setting_select;
        sIntArray.put(key, 3);
        key = R.layout.item_live_setting_subtitle;
        sIntArray.put(key, 4);
        key = R.layout.item_live_setting_subtitle_location;
        sIntArray.put(key, 5);
        key = R.layout.item_live_setting_subtitle_title;
        sIntArray.put(key, 6);
        key = R.layout.layout_live_setting_container;
        sIntArray.put(key, 7);
        key = R.layout.view_live_setting_fullscreen;
        sIntArray.put(key, 8);
        key = R.layout.view_live_setting_main;
        sIntArray.put(key, 9);
        key = R.layout.view_live_setting_source;
        sIntArray.put(key, 10);
        key = R.layout.view_live_setting_subtitle;
        sIntArray.put(key, 11);
    }
    @Override
    public List collectDependencies() {
        ArrayList list;
        list = new ArrayList(1);
        list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return list;
    }
    @Override
    public ViewDataBinding getDataBinder(int tag, View view) {
        // Example: a layout id missing from the static block gives key 0, so null is returned
        // before the view's tag is ever read.
        int key = layoutIds.get(tag);
        if (key <= 0) {
            return null;
        }
        // Every supported layout expects a tag on its root view. A missing tag is treated as an
        // error and throws, while an unknown layout quietly returns null.
        Object tagObj = view.getTag();
        if (tagObj == null) {
            throw new RuntimeException(StringDecryptor.decrypt("", ""));
        }
        // The cases appear in no particular order. All of them reject a tag that differs from the
        // expected string with an IllegalArgumentException whose message ends with the tag that
        // was actually found.
        switch (key) {
            case 0x1: {
                if (!StringDecryptor.decrypt("", "")
                        .equals(tagObj)) {
                    throw new IllegalArgumentException(StringDecryptor.decrypt("", "")
                            + tagObj);
                }
                return new BrandRectangleBinding(view);
            }
            case 0x5: {
                if (!StringDecryptor.decrypt("", "")
                        .equals(tagObj)) {
                    throw new IllegalArgumentException(StringDecryptor.decrypt("", "")
                            + tagObj);
                }
                return new LiveSettingSubtitleLocationBinding(view);
            }
            case 0xb: {
                if (!StringDecryptor.decrypt("", "")
                        .equals(tagObj)) {
                    throw new IllegalArgumentException(StringDecryptor.decrypt("", "")
                            + tagObj);
                }
                return new ViewLiveSettingSubtitleBinding(view);
            }
            case 0x3: {
                if (!StringDecryptor.decrypt("", "")
                        .equals(tagObj)) {
                    throw new IllegalArgumentException(StringDecryptor.decrypt("", "")
                            + tagObj);
                }
                return new LiveSettingSelectBinding(view);
            }
            case 0x9: {
                if (!StringDecryptor.decrypt("", "")
                        .equals(tagObj)) {
                    throw new IllegalArgumentException(StringDecryptor.decrypt("", "")
                            + tagObj);
                }
                return new ViewLiveSettingMainBinding(view);
            }
            case 0x8: {
                if (!StringDecryptor.decrypt("", "")
                        .equals(tagObj)) {
                    throw new IllegalArgumentException(StringDecryptor.decrypt("", "")
                            + tagObj);
                }
                return new ViewLiveSettingFullscreenBinding(view);
            }
            case 0x6: {
                if (!StringDecryptor.decrypt("", "")
                        .equals(tagObj)) {
                    throw new IllegalArgumentException(StringDecryptor.decrypt("", "")
                            + tagObj);
                }
                // mapBindings is asked for one bound view. Element 0 of the returned array is cast
                // to TextView and becomes the binding's titleView, so the layout's first mapped
                // view must be a TextView or the cast fails.
                LiveSettingSubtitleTitleBinding titleBinding = new LiveSettingSubtitleTitleBinding(view,
                        (TextView) ViewDataBinding.mapBindings(view, 1, null)[0]);
                // Once the binding holds its view, the title view's tag is cleared, and the
                // binding is stored on the root view under R.id.dataBinding so it can be retrieved
                // from the view later.
                titleBinding.dirtyFlags = -1L;
                titleBinding.titleView.setTag(null);
                view.setTag(R.id.dataBinding, titleBinding);
                // dirtyFlags is reassigned while holding the binding's own monitor, so any other
                // code that locks the same object sees the new value before requestRebind is
                // called.
                synchronized (titleBinding) {
                    titleBinding.dirtyFlags = 2L;
                }
                // Asks the binding to rebind, and the finished binding is returned to the caller.
                titleBinding.requestRebind();
                return titleBinding;
            }
            case 0x2: {
                if (!StringDecryptor.decrypt("", "")
                        .equals(tagObj)) {
                    throw new IllegalArgumentException(StringDecryptor.decrypt("", "")
                            + tagObj);
                }
                return new LiveSettingBinding(view);
            }
            case 0xa: {
                if (!StringDecryptor.decrypt("", "")
                        .equals(tagObj)) {
                    throw new IllegalArgumentException(StringDecryptor.decrypt("", "")
                            + tagObj);
                }
                return new ViewLiveSettingSourceBinding(view);
            }
            case 0x4: {
                if (!StringDecryptor.decrypt("", "")
                        .equals(tagObj)) {
                    throw new IllegalArgumentException(StringDecryptor.decrypt("", "")
                            + tagObj);
                }
                return new LiveSettingSubtitleBinding(view);
            }
            case 0x7: {
                if (!StringDecryptor.decrypt("", "")
                        .equals(tagObj)) {
                    throw new IllegalArgumentException(StringDecryptor.decrypt("", "")
                            + tagObj);
                }
                return new LayoutLiveSettingContainerBinding(view);
            }
            // Kept for completeness, since every key put in the static block has its own case.
            default: {
                return null;
            }
        }
    }
}
