/*
 * RecyclerView adapter over a fixed list of Setting rows. Each row inflates setting_item and shows
 * the title and subtitle. A tap calls the listener's onItemAction with the row's current position
 * and its Setting. The list is read as given, so the owner must call a notify method after
 * changing it.
 */
package com.tallerio.arch.ui.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.signin.ItemListener
import com.tallerio.granthsampada.R

/**
 * The settings rows; a tap hands its row to the listener.
 */
class SettingAdapter(private val settings: List<Setting>, private val listener: ItemListener<Setting>) :
    RecyclerView.Adapter<SettingAdapter.SettingViewHolder>() {

    class SettingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The child views are looked up once per holder and reused on every bind.
         */
        val title: TextView = view.findViewById(R.id.settingTitle)
        val subtitle: TextView = view.findViewById(R.id.settingSubtitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder {
        return SettingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.setting_item, parent, false))
    }

    override fun onBindViewHolder(holder: SettingViewHolder, position: Int) {
        val setting = settings[position]
        holder.title.text = setting.title
        holder.subtitle.text = setting.subtitle
        // adapterPosition is read when the tap happens and can be NO_POSITION (-1) while the row
        // is being removed; the Setting itself is captured when the row is bound.
        holder.itemView.setOnClickListener { listener.onItemAction(holder.adapterPosition, setting) }
    }

    override fun getItemCount(): Int = settings.size
}
