/*
 * Stateless helpers keyed by book id strings: mapping an id to an icon, seeding search
 * preferences, composing a display title and choosing how a verse description is reformatted.
 * buildTitle and formatDescription share the same id vocabulary, so a new book usually needs a
 * branch in each, while unlisted ids fall back to a generic title, the launcher icon or the
 * caller-supplied formatter. exitApplication relaunches MainActivity in a cleared task with a
 * marker action and finishes the calling activity.
 */
package app.ui.signin

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.settings.AppPreferences
import com.tallerio.granthsampada.AppHelper
import com.tallerio.granthsampada.GranthSampada
import com.tallerio.granthsampada.R
import com.tallerio.granthsampada.home.MainActivity

object BookHelper {

    /**
     * Several ids share one drawable, e.g. dasbodh uses the ramdas image and ebhagvat, h_eknath
     * and ek_gatha use eknath; any unknown id returns the launcher icon instead of failing.
     */
    fun getIconRes(id: String): Int {

        return when (id) {
            "ramdas" -> {
                R.drawable.ramdas
            }
            "dasbodh" -> {
                R.drawable.ramdas
            }
            "eknath" -> {
                R.drawable.eknath
            }
            "hanuman" -> {
                R.drawable.hanuman
            }
            "tukaram" -> {
                R.drawable.tukaram
            }
            "dnyaneshwari", "dnyandev" -> {
                R.drawable.dnyandev
            }
            "h_dnyanadev" -> {
                R.drawable.dnyandev
            }
            "geeta" -> {
                R.drawable.geeta
            }
            "kidlearning" -> {
                R.drawable.kidz_learning
            }
            "ebhagvat" -> {
                R.drawable.eknath
            }
            "sopandev" -> {
                R.drawable.sopandev
            }
            "niloba", "nilobaray" -> {
                R.drawable.nilobaray
            }
            "h_namadev", "namdev" -> {
                R.drawable.namdev
            }
            "h_eknath" -> {
                R.drawable.eknath
            }
            "h_tukaram" -> {
                R.drawable.tukaram
            }
            "bahinabai", "bahinabai_gatha" -> {
                R.drawable.bahinabai
            }
            "aarati" -> {
                R.drawable.aarati
            }
            "favourite" -> {
                R.drawable.ic_like_selected
            }
            "namdev_gatha" -> {
                R.drawable.namdev
            }
            "janabai_gatha" -> {
                R.drawable.janabai
            }
            "tukaram_gatha" -> {
                R.drawable.tukaram
            }
            "ek_gatha" -> {
                R.drawable.eknath
            }
            "janabai" -> {
                R.drawable.janabai
            }
            else -> {
                R.mipmap.ic_launcher
            }
        }
    }

    /**
     * Restricts search in dnyaneshwari and ebhagvat to the shlok column and resets the general
     * search setting.
     */
    fun initPreferences(applicationContext: Context) {
        val preferences = AppPreferences.getInstance(applicationContext)

        preferences.setSearchInColumn("dnyaneshwari", "shlok")
        preferences.setSearchInColumn("ebhagvat", "shlok")
        preferences.setSearchSetting("")
    }

    fun exitApplication(activity: Activity) {
        val intent = createExitIntent(activity)
        activity.startActivity(intent)
        activity.finish()
    }

    private fun createExitIntent(context: Context): Intent {
        val intent = Intent(context, MainActivity::class.java)
        // These flags clear the existing task and start MainActivity as a new root; the action
        // string is what separates this intent from a normal launch of MainActivity.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.action = "Exit_application"
        return intent
    }

    /**
     * Returns one of three shapes. Ids geeta_, nilobaray, namdev_gatha, dnyaneshwari, ek_gatha and
     * ebhagvat return early as label, "; " and title, ignoring verseNum and subTitle. dasbodh
     * returns label, ";  " with two spaces, title, "; ", subTitle and a trailing ';'. All other
     * ids build a prefix and fall through to a shared suffix of the abhang word, a space and
     * verseNum passed through AppHelper.toMarathiNumber.
     */
    fun buildTitle(bookId: String, verseNum: Long, title: String, subTitle: String): String {

        // The !! throws if the application context is not yet available.
        val context: Context = GranthSampada.getAppContext()!!
        val verseText = context.getString(R.string.text_abhang)
        val builder = StringBuilder()
        if (bookId == "geeta_") {
            builder.append(context.getString(R.string.text_geeta))
            builder.append("; ")
            builder.append(title)
            return builder.toString()
        }
        if (bookId == "nilobaray") {
            builder.append(context.getString(R.string.text_nilobaray))
            builder.append("; ")
            builder.append(title)
            return builder.toString()
        }
        if (bookId == "namdev_gatha") {
            builder.append(context.getString(R.string.text_namdev_gatha))
            builder.append("; ")
            builder.append(title)
            return builder.toString()
        }
        // tukaram_gatha writes only its label, so the title parameter never appears in its result.
        if (bookId == "tukaram_gatha") {
            builder.append(context.getString(R.string.text_tukaram_gatha))
            builder.append("; ")
        } else if (bookId == "h_namadev") {
            // Each Haripath id writes the literal हरिपाठ label and the saint's name from
            // resources, then falls through to the verse suffix.
            builder.append("हरिपाठ")
            builder.append("; ")
            builder.append(context.getString(R.string.namadev))
            builder.append("; ")
        } else if (bookId == "h_nivrutti") {
            builder.append("हरिपाठ")
            builder.append("; ")
            builder.append(context.getString(R.string.nivrutti))
            builder.append("; ")
        } else if (bookId == "h_eknath") {
            builder.append("हरिपाठ")
            builder.append("; ")
            builder.append(context.getString(R.string.eknath))
            builder.append("; ")
        } else if (bookId == "h_tukaram") {
            builder.append("हरिपाठ")
            builder.append("; ")
            builder.append(context.getString(R.string.tukaram))
            builder.append("; ")
        } else if (bookId == "h_dnyanadev") {
            builder.append("हरिपाठ")
            builder.append("; ")
            builder.append(context.getString(R.string.dnyandev))
            builder.append("; ")
        } else if (bookId == "dnyaneshwari") {
            builder.append(context.getString(R.string.text_dnyaneshwari))
            builder.append("; ")
            builder.append(title)
            return builder.toString()
        } else if (bookId == "dhyandev_gatha") {
            // Unlike the other fall-through branches this one keeps the title: for title T and
            // verse 5 the result is "ज्ञानदेव गाथा; T ", the abhang word, a space and the
            // converted 5.
            builder.append("ज्ञानदेव गाथा")
            builder.append("; ")
            builder.append(title)
            builder.append(" ")
        } else if (bookId == "manache_shlok") {
            builder.append(context.getString(R.string.text_manache_shlok))
            builder.append("; ")
        } else if (bookId == "bahinabai_gatha") {
            builder.append(context.getString(R.string.text_bahinabai))
            builder.append("; ")
        } else if (bookId == "janabai_gatha") {
            builder.append(context.getString(R.string.text_janabai_abhang))
            builder.append("; ")
        } else if (bookId == "ek_gatha") {
            builder.append(context.getString(R.string.text_eknath_gatha))
            builder.append("; ")
            builder.append(title)
            return builder.toString()
        } else if (bookId == "ebhagvat") {
            builder.append(context.getString(R.string.text_eknathi_bhagvat))
            builder.append("; ")
            builder.append(title)
            return builder.toString()
        } else if (bookId == "dasbodh") {
            builder.append(context.getString(R.string.txt_dasbodh))
            builder.append(";  ")
            builder.append(title)
            builder.append("; ")
            builder.append(subTitle)
            builder.append(';')
            return builder.toString()
        } else {
            // Default for unlisted ids: for title "T" and verseNum 12 the result is "T ", the
            // abhang word, a space and toMarathiNumber("12").
            builder.append(title)
            builder.append(" ")
        }
        // Reached only by branches that did not return early.
        builder.append(verseText)
        builder.append(" ")
        builder.append(AppHelper.toMarathiNumber(verseNum.toString()))
        return builder.toString()
    }



    /**
     * Books in one case share an AppHelper formatter; tukaram_gatha and dasbodh both use
     * formatDanda but with opposite flags. The formatter argument is read only for ids not listed
     * here.
     */
    fun formatDescription(bookId: String, description: String, formatter: String): String {
        return when (bookId) {
            "namdev_gatha", "janabai_gatha", "ek_gatha", "dhyandev_gatha",
                "nilobaray" -> {
                AppHelper.formatStanzaBreaks(description)
            }
            "tukaram_gatha"-> {
                AppHelper.formatDanda(false, description)
            }
            "h_namadev", "h_nivrutti", "h_eknath", "h_tukaram", "h_sopandev", "manache_shlok",
                "h_dnyanadev", "bahinabai_gatha", "hanuman_chalisa" -> {
                AppHelper.formatVerseBreaks(false, description)
            }
            "ebhagvat" -> {
                AppHelper.formatLineBreaks(description)
            }
            "dasbodh" -> {
                AppHelper.formatDanda(true, description)
            }
            else -> {
                // A blank formatter, including one made only of whitespace, leaves the description
                // untouched.
                if (formatter.isBlank())
                    description
                else
                    appendSeparator(description, formatter)
            }
        }
    }

    // Puts a blank line after every occurrence of the separator.
    private fun appendSeparator(content: String, separator: String): String {
        // The separator is trimmed before the newlines are added, so its surrounding spaces
        // vanish: content "a || b" with separator " || " becomes "a||", two newlines, then "b".
        return content.replace(separator, separator.trim() + "\n\n")
    }
}
