/*
 * Each call makes a new ReviewManager and two asynchronous Play calls, a request followed by a
 * launch.
 */
package review

import android.app.Activity
import com.google.android.play.core.review.ReviewManagerFactory

/**
 * Asks Play for an in-app review flow and launches it when the request succeeds.
 */
class InAppReview(private val activity: Activity) {

    fun inAppReview() {
        val manager = ReviewManagerFactory.create(activity)
        manager.requestReviewFlow().addOnCompleteListener { request ->
            if (request.isSuccessful) {
                manager.launchReviewFlow(activity, request.result)
            }
        }
    }
}
