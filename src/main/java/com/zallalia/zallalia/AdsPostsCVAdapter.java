/*
 * Binds a list of HomeModel cards to RecyclerView rows. onCreateViewHolder inflates card_home, and
 * the holder looks up card_title once. onBindViewHolder then fills the title and picks the row
 * background from first_load_cards. The list is kept by reference, so the caller must notify the
 * adapter after it changes the list.
 */
package com.zallalia.zallalia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows one card per playlist entry; a card already loaded ("no") has a colour of its own.
 */
public class AdsPostsCVAdapter extends RecyclerView.Adapter<AdsPostsCVAdapter.CardViewHolder> {
    private final Context context;
    private final List<HomeModel> cards;

    public AdsPostsCVAdapter(Context context, List<HomeModel> cards) {
        this.context = context;
        this.cards = cards;
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(context).inflate(R.layout.card_home, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        HomeModel card = cards.get(position);
        holder.title.setText(card.title);
        // Only the exact string "no" gives card_loaded; "yes", null or any other value gives
        // card_new. Calling equals on the literal keeps a null field from throwing.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context,
                "no".equals(card.first_load_cards) ? R.color.card_loaded : R.color.card_new));
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        CardViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding a recycled row skips the search.
            title = itemView.findViewById(R.id.card_title);
        }
    }
}
