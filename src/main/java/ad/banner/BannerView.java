/*
 * Deprecated banner that, on first request, lazily creates a handler on the main looper and uses
 * it to react to integer messages. Message 101 detaches the banner from its parent, releases its
 * animation, focus and drawing cache, marks its state closed, removes it from BannerRegistry under
 * the current package and calls onBannerClosed. Messages 102 and 104 each advance the banner state
 * once. Any other code does nothing.
 */
package ad.banner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import ad.banner.core.BannerRegistry;

import java.lang.ref.WeakReference;

@Deprecated
public class BannerView extends BaseBannerView {

    protected BannerView() {
        super(null);
    }

    @Override
    public void reloadBanner() {
        throw null;
    }

    /**
     * Returns the Handler responsible for showing/hiding this banner ad.
     *
     * @return The Handler responsible for showing/hiding this banner ad.
     */
    @Override
    public Handler getBannerAnimatorHandler() {
        if (bannerAnimatorHandler == null) {
            // Created once and stored through the setter, so later calls return the same handler.
            setBannerAnimatorHandler(new AnimationHandler(this));
        }
        return bannerAnimatorHandler;
    }

    public class AnimationHandler extends Handler {
        public WeakReference<BaseBannerView> bannerRef = null;
        public BaseBannerView banner;

        public AnimationHandler(BaseBannerView bannerView) {
            // Bound to the main looper, so message handling and the view changes run on the UI
            // thread.
            super(Looper.getMainLooper());
            banner = bannerView;
        }

        @Override
        public void handleMessage(final Message message) {
            super.handleMessage(message);
            // Each message's work runs inside a GuardedTask through execute(), and the weak
            // reference is made from the banner field on the first message.
            GuardedTask kaiAnimationTask = new GuardedTask() {
                @Override
                public Object perform() throws Exception {
                    AnimationHandler handler = AnimationHandler.this;
                    if (handler.bannerRef == null) {
                        handler.bannerRef = new WeakReference<>(handler.banner);
                    }
                    BaseBannerView banner = handler.bannerRef.get();
                    if (banner != null) {
                        // For message 101, the banner must still have a ViewGroup parent so that
                        // the cast and removal succeed.
                        if (message.what == 101) {
                            // detach the banner and release it
                            ((ViewGroup) banner.getParent()).removeView(banner);
                            banner.clearAnimation();
                            banner.clearFocus();
                            banner.destroyDrawingCache();
                            banner.getBannerState().markClosed();
                            BannerRegistry.getInstance().removeBanner(BannerView.this.getCurrentPackage(), banner);
                            BannerView.this.onBannerClosed();
                        } else if (message.what == 102) {
                            banner.getBannerState().advance();
                        } else if (message.what == 104) {
                            banner.getBannerState().advance();
                        }
                    }
                    return null;
                }
            };
            kaiAnimationTask.execute();
        }
    }
}
