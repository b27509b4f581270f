/*
 * Shows a list of competitions, each with an on/off switch, and in register mode puts three fixed
 * rows above them: a back-button header at position 0, an explanation header at 1 and a row of
 * view type 0 at 2. getItemViewType picks the row kind from the position, onCreateViewHolder and
 * createItemHolder turn that kind into a holder, and onBindViewHolder fills only rows in the
 * competition range. In register mode getItem shifts positions by three and getItemCount adds four
 * rows; otherwise the base adapter's counting applies. Switch changes update the Competition
 * object itself and are reported through the Listener.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.model.TeamColors;

import java.util.List;

public class CompetitionSettingsAdapter extends CompetitionBaseAdapter {

	/**
	 * Callbacks to the hosting screen; both are invoked from click handlers set in
	 * onBindViewHolder.
	 */
	public static interface Listener {

		public void onSelectedCompetition(int position, Competition competition, boolean isChosen);

		public void onBackButtonClicked();

	}
	
	/**
	 * Holder for a competition row; flag can be null when the item layout has no flag view, which
	 * onBindViewHolder checks.
	 */
	public static class Holder extends RecyclerView.ViewHolder {

		protected TextView competitionName;
		protected SwitchCompat competitionActive;
		protected ImageView flag;
		protected View separator;
		
		public Holder(View itemView) {
			super(itemView);
			competitionName = (TextView) itemView.findViewById(R.id.competition_name);
			competitionActive = (SwitchCompat) itemView.findViewById(R.id.competition_active);
			separator = itemView.findViewById(R.id.separator);
			flag = (ImageView) itemView.findViewById(R.id.flag);
		}

	}
	
	/**
	 * Header shown at position 0; setupLayout is made visible in register mode and collapsed
	 * otherwise.
	 */
	public static class BackHolder extends RecyclerView.ViewHolder {

		protected ImageView backButton;
		private View setupLayout;

		public BackHolder(View itemView) {
			super(itemView);
			backButton = (ImageView) itemView.findViewById(R.id.back_button);
			setupLayout = itemView.findViewById(R.id.setup_back_layout);
		}

	}
	
	/**
	 * Static header with no bound data.
	 */
	public static class ExplanationHolder extends RecyclerView.ViewHolder {

		public ExplanationHolder(View itemView) {
			super(itemView);
		}

	}
	
	/**
	 * These view types are returned only in register mode, for positions 0 and 1.
	 */
	private static final int TYPE_BACK_BUTTON = 3;
	private static final int TYPE_LOGIN_EXPLANATION = 4;
	
	private Listener listener;
	/**
	 * Chooses the position layout; it is only set in the constructor, so it stays fixed for the
	 * adapter's lifetime.
	 */
	private boolean isRegisterSelection;
	/**
	 * Needed to build the flag drawables.
	 */
	private Context context;

	public CompetitionSettingsAdapter(Context context, List<Competition> competitions, Listener listener, boolean isRegisterSelection) {
		super(competitions, R.layout.recycler_item_competition_settings);
		this.listener = listener;
		this.isRegisterSelection = isRegisterSelection;
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		if (position == TYPE_BACK_BUTTON) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.header_back_button, null, false);
			return new BackHolder(view);
		} else if (position == TYPE_LOGIN_EXPLANATION) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.header_login_comp_select, null, false);
			return new ExplanationHolder(view);
		}
		return super.onCreateViewHolder(viewGroup, position);
	}
	
	@Override
	protected RecyclerView.ViewHolder createItemHolder(View view, int viewType) {
		if (viewType == TYPE_BACK_BUTTON) {
			return new BackHolder(view);
		} else if (viewType == TYPE_LOGIN_EXPLANATION) {
			return new ExplanationHolder(view);
		}
		return new Holder(view);
	}

	@Override
	public int getItemViewType(int position) {
		// In register mode positions 0, 1 and 2 are fixed as back header, explanation and type 0,
		// and from 3 on the base type applies; without register mode every position uses the base
		// type.
		switch (position) {
			case 0:
				return isRegisterSelection ? TYPE_BACK_BUTTON : super.getItemViewType(position);
			case 1:
				return isRegisterSelection ? TYPE_LOGIN_EXPLANATION : super.getItemViewType(position);
			case 2:
				return isRegisterSelection ? 0 : super.getItemViewType(position);
			default:
				return super.getItemViewType(position);
			
		}
	}
	
	private int getHeaderCount() {
		// Two headers in register mode, none otherwise.
		return isRegisterSelection ? 2 : 0;
	}
	
	private int getFirstItemPosition() {
		// Register mode gives 2 + 1 = 3, matching getItem's offset of three; otherwise the first
		// competition row is 1.
		return getHeaderCount() + 1;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holderOriginal, int position) {
		// Competition rows run from the first item position up to, but not including,
		// getLastItemPosition; in non-register mode that starts at 1.
		if ((position > 0 && position < getLastItemPosition() && !isRegisterSelection) || 
			(position >= getFirstItemPosition() && position < getLastItemPosition() && isRegisterSelection)) {

			if (holderOriginal instanceof Holder) {
				final Holder holder = (Holder) holderOriginal;
				final Competition competition = getItem(position);
				holder.competitionName.setText(competition.getName());
				
				// The old listener is cleared before setChecked, because setChecked fires the
				// listener and a recycled row would otherwise report a change the user did not
				// make.
				holder.competitionActive.setOnCheckedChangeListener(null);
				holder.competitionActive.setChecked(competition.isToggled());
				holder.competitionActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						competition.setToggled(isChecked);
						// getAdapterPosition is read at click time, so the reported position
						// follows any moves since binding.
						listener.onSelectedCompetition(holder.getAdapterPosition(), competition, isChecked);
					}
				});
				
				// The last competition row, one before getLastItemPosition, hides its separator.
				if (position == getLastItemPosition() - 1) {
					holder.separator.setVisibility(View.GONE);
				} else {
					holder.separator.setVisibility(View.VISIBLE);
				}
				
				if (holder.flag != null) {
					holder.flag.setImageDrawable(TeamColors.createFlagDrawable(context, competition.getCountry_iso()));
				}
			}
		} else if (position == 0 && holderOriginal instanceof BackHolder){
			
			BackHolder holder = (BackHolder) holderOriginal;
			
			if (isRegisterSelection) {
				
				holder.setupLayout.setVisibility(View.VISIBLE);
				
				holder.backButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onBackButtonClicked();
					}
				});
				
			} else {
				// The row is collapsed to zero height as well as hidden, so the header takes no
				// room.
				holder.setupLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 0));
				holder.setupLayout.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public int getItemCount() {
		// Register mode adds four rows around the competitions; for example, 5 competitions give 9
		// rows.
		return isRegisterSelection ? competitions.size() + 4 : super.getItemCount();
	}
	
	@Override
	protected Competition getItem(int position) {
		// In register mode competitions start at position 3, so position 3 maps to index 0;
		// positions below 3 would give a negative index.
		return isRegisterSelection ? competitions.get(position - 3) : super.getItem(position);
	}
	
}
