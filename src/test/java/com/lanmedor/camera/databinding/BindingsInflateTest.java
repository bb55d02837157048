/*
 * Runs one case per listed view-binding class under a parameterized Robolectric runner. bindings()
 * builds the rows, the runner passes each row to the constructor, and the constructor keeps only
 * the class. The single test looks up the class's public static inflate(LayoutInflater, ViewGroup,
 * boolean) by reflection and calls it with a themed inflater and an unattached FrameLayout parent.
 * It then requires every public instance field of the returned binding to be non-null.
 */
package com.lanmedor.camera.databinding;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.lanmedor.camera.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every layout of the module inflates under the app theme, and its binding's bind() finds each
 * view it binds, of the type it binds.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class BindingsInflateTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> bindings() {
        // This array decides which layouts are covered, so a binding left out of it is never
        // inflated. Each class must declare the public static three-argument inflate; otherwise
        // getMethod throws NoSuchMethodException and that case fails.
        Class<?>[] classes = {
            ActivityCameraNewBinding.class, ActivityGalleryVideoBinding.class, ActivitySquareCameraBinding.class,
            CommonSimpleDialogBinding.class, CustomIconBinding.class, DialogEditVideoTextBinding.class,
            DialogQuestionEditVideoTextBinding.class, DialogViewProfileBinding.class, EditorColorListItemBinding.class,
            EditorFontListItemBinding.class, FragmentAutoVideoPostBinding.class, FragmentCameraNewBinding.class,
            FragmentChangeThubmnilCoverBinding.class, FragmentGalleryBinding.class, FragmentGalleryRecentBinding.class,
            FragmentGalleryVideoBinding.class, FragmentPostToBinding.class, FragmentSquareCameraBinding.class,
            FragmentVideoMergeAndPlayBinding.class, FragmentVideoPostBinding.class, FragmentVideoTrimBinding.class,
            IncludeAddCustomQuestionBinding.class, IncludeDraggableQuestionViewBinding.class, IncludeFontSliderBinding.class,
            LayoutVideoTrimmerBinding.class, RawVideoListBinding.class, RowAddClipBinding.class, RowGalleryBinding.class,
            ShareLinkPreviewBinding.class, ShimmerLayoutSavedVideoBinding.class, VideoMultiTrimmerViewBinding.class,
            VideoThumbItemLayoutBinding.class, VideoTrimmerViewBinding.class,
        };
        Object[][] rows = new Object[classes.length][];
        for (int i = 0; i < classes.length; i++) {
            // The simple name comes first because the "{0}" name pattern labels each case with it.
            // The constructor's parameters must keep this (name, class) order.
            rows[i] = new Object[] {classes[i].getSimpleName(), classes[i]};
        }
        return Arrays.asList(rows);
    }

    private final Class<?> bindingClass;

    /**
     * The name is accepted only so the constructor matches the row shape; it is not stored.
     */
    public BindingsInflateTest(String name, Class<?> bindingClass) {
        this.bindingClass = bindingClass;
    }

    @Test
    public void layoutInflatesAndBindFindsEveryView() throws Exception {
        // Wrapping the application in AppTheme makes theme attributes read by the layouts resolve
        // against the app's theme rather than the application's default.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // inflate is static, so it is invoked with a null receiver. If bind() throws inside it,
        // reflection wraps that error in InvocationTargetException, which still fails the test.
        Method inflate = bindingClass.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
        // inflate() hands the new tree to bind(), which throws on a missing id and fails the cast on a wrong type
        Object binding = inflate.invoke(null, LayoutInflater.from(context), new FrameLayout(context), false);
        // getFields() returns only public fields, including inherited ones. Static fields are
        // skipped because they hold no view of this instance.
        for (Field field : bindingClass.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                // The field name is the failure message, so a failing case names the view that
                // came back null.
                assertNotNull(field.getName(), field.get(binding));
            }
        }
    }
}
