/*
 * Shows a horizontally scrolling gallery of drinking-cup sizes, with an "add" tile at adapter
 * position 0 followed by the five built-in volumes and then the user's saved custom volumes. The
 * list cupTypes is shared by the host view, its adapter and the add dialog, so adapter position p
 * always maps to list index p - 1. Scrolling rescales and fades the tiles, and settling on a cup
 * saves its volume and custom flag to DrinkSettings. A long press on a custom cup enters edit
 * mode, which shows delete icons on custom cups, and tapping the add tile opens CupEditDialog,
 * which validates the typed volume and then appends or reselects a custom cup.
 */
package com.bridazo.test.main2.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.health.lab.drink.water.tracker.R;
import com.health.lab.drink.water.tracker.BaseActivity;
import com.health.lab.drink.water.tracker.DrinkSettings;
import com.health.lab.drink.water.tracker.DialogHelper;
import com.health.lab.drink.water.tracker.DimenUtils;
import com.health.lab.drink.water.tracker.BaseDialog;
import com.bridazo.test.module.water.data.bean.CupType;

import java.util.ArrayList;
import java.util.List;

public class CupGalleryView extends FrameLayout {
	/**
	 * Built-in cups come first and custom cups after them; the adapter shows each entry one
	 * position later than its list index.
	 */
	private List<CupType> cupTypes = new ArrayList<>();
	private RecyclerView recyclerView;
	private CupGalleryLayoutManager layoutManager;
	private CupAdapter adapter;
	private boolean editMode;

	private Context context;
	private CupAddedListener customizeListener;
	/**
	 * Adapter position of the saved cup, or 0 (the add tile) when no cup matches.
	 */
	private int selectedPosition;

	public CupGalleryView(Context context) {
		this(context, null);
	}

	public CupGalleryView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CupGalleryView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initialize();
	}

	private void initialize() {
		inflate(context, R.layout.e5, this);
		cupTypes.add(new CupType(100.0f, false));
		cupTypes.add(new CupType(200.0f, false));
		cupTypes.add(new CupType(300.0f, false));
		cupTypes.add(new CupType(400.0f, false));
		cupTypes.add(new CupType(500.0f, false));
		for (float volume : DrinkSettings.getCustomCupVolumes()) {
			cupTypes.add(new CupType(volume, true));
		}

		final float selectedVolume = DrinkSettings.getCupVolume();
		// Loops over adapter positions 1..size and compares against index i - 1, so the last
		// matching cup wins; e.g. a saved 300 matches index 2 and gives position 3.
		for (int i = 1; i < cupTypes.size() + 1; i++) {
			if (selectedVolume == cupTypes.get(i - 1).getVolume()) {
				selectedPosition = i;
			}
		}

		recyclerView = (RecyclerView) findViewById(R.id.fc);
		layoutManager = new CupGalleryLayoutManager(0);
		layoutManager.attachToRecyclerView(recyclerView, selectedPosition);
		layoutManager.addOnItemScrollListener(new CupGalleryLayoutManager.OnItemScrollListener() {
			@Override
			public void onItemScrolled(CupGalleryLayoutManager layoutManager, View v, float offset) {
				// Add-tile icon: past half a tile away it shrinks and fades, e.g. offset 1 gives
				// scale 0.75 and alpha 0.2, and at offset 0.5 both formulas give 1, so the change
				// is continuous.
				if (v.findViewById(R.id.fb) != null) {
					if (Math.abs(offset) > 0.5) {
						float scale = 1.25f - 0.5f * Math.abs(offset);
						float alpha = 1.8f - 8.0f * Math.abs(offset) / 5.0f;
						v.findViewById(R.id.fb).setScaleX(scale);
						v.findViewById(R.id.fb).setScaleY(scale);
						v.findViewById(R.id.fb).setAlpha(alpha);
					} else {
						v.findViewById(R.id.fb).setScaleX(1f);
						v.findViewById(R.id.fb).setScaleY(1f);
						v.findViewById(R.id.fb).setAlpha(1f);
					}
				}

				if (v.findViewById(R.id.fe) != null) {
					float scale = 1f;
					float cupAlpha = 1f;

					// The overlay shows only near the centre: alpha runs from 1 at offset 0 to 0
					// at offset 0.3, e.g. 0.5 at offset 0.15, and is 0 further out.
					if (v.findViewById(R.id.fq) != null) {
						float overlayAlpha = 0;
						if (Math.abs(offset) < 0.3) {
							overlayAlpha = 1f - 10.0f * Math.abs(offset) / 3.0f;
							if (overlayAlpha > 1) {
								overlayAlpha = 1;
							}
						}
						v.findViewById(R.id.fq).setAlpha(overlayAlpha);
					}

					// While the delete icon shows, the cup keeps full size and opacity so it stays
					// easy to tap.
					if (v.findViewById(R.id.g9) != null && v.findViewById(R.id.g9).getVisibility() == View.VISIBLE) {
						v.findViewById(R.id.fe).setScaleX(scale);
						v.findViewById(R.id.fe).setScaleY(scale);
						v.findViewById(R.id.f2).setAlpha(cupAlpha);
					} else {
						// Otherwise the cup shrinks by 0.35 per tile of offset and fades to alpha
						// 1 - 1.6·|offset| with a floor of 0.2, e.g. offset 0.25 gives scale 0.91
						// and alpha 0.6.
						scale = 1f - 0.35f * Math.abs(offset);
						if (Math.abs(offset) < 0.5) {
							cupAlpha = 1f - 0.8f * Math.abs(2f * offset);
							if (cupAlpha < 0.2f) {
								cupAlpha = 0.2f;
							}
						} else {
							cupAlpha = 0.2f;
						}

						v.findViewById(R.id.fe).setScaleX(scale);
						v.findViewById(R.id.fe).setScaleY(scale);
						v.findViewById(R.id.f2).setAlpha(cupAlpha);
					}
				}
			}
		});
		layoutManager.addOnItemSelectedListener(new CupGalleryLayoutManager.OnItemSelectedListener() {

			@Override
			public void onItemSelected(RecyclerView recyclerView, View item, int position) {
				// Position 0 is the add tile and carries no volume, so it never changes the saved
				// cup.
				if (position >= 1) {
					DrinkSettings.setCupVolume(cupTypes.get(position - 1).getVolume());
					DrinkSettings.setCupCustomized(cupTypes.get(position - 1).isCustom());
				}
			}
		});
		adapter = new CupAdapter(context);
		adapter.setActionListener(new CupActionListener() {

			@Override
			public void onItemAction(View v, int action, int position) {
				// Position 0 is allowed because the add tile sends action 102 from there.
				if (position < 0 || position > cupTypes.size()) {
					return;
				}

				switch (action) {
				// Action 100 comes from tapping a cup body and centres it.
				case 100:
					recyclerView.smoothScrollToPosition(position);
					break;
				// Action 101 comes from a delete icon; only cup tiles send it, so position - 1 is
				// a valid index.
				case 101:
                    recyclerView.setHasFixedSize(true);

					adapter.notifyItemRemoved(position);
					// Rebinds the tiles from the removed position to the end; e.g. with 8 cups and
					// position 6 the count is 8 + 1 - 6 = 3.
					adapter.notifyItemRangeChanged(position, cupTypes.size() + 1 - position);

					DrinkSettings.removeCustomCupVolume(cupTypes.get(position - 1).getVolume());
					cupTypes.remove(position - 1);

                    recyclerView.setHasFixedSize(false);

                    // Five entries left means only the built-ins remain, so no delete icons can
                    // show and edit mode ends.
                    if (cupTypes.size() == 5) {
						editMode = false;
					}
					break;
				// Action 102 comes from the add tile and opens the input dialog on the hosting
				// BaseActivity.
				case 102:
					BaseDialog customizeDialog = new CupEditDialog(context);
					((BaseActivity) context).showDialog(customizeDialog);
					break;
				}
			}

			// Returns true to consume the press; false lets it pass when the position is out of
			// range or edit mode is already on.
			@Override
			public boolean onItemLongClick(View v, int position) {
				if (position < 1 || position > cupTypes.size()) {
					return false;
				}

				if (editMode) {
					return false;
				}

				// Built-in cups can't be deleted.
				if (!cupTypes.get(position - 1).isCustom()) {
					Toast.makeText(context, context.getString(R.string.cv), Toast.LENGTH_SHORT).show();
					return true;
				}

				View editIconView = v.findViewById(R.id.fe);
				View cupImageView = v.findViewById(R.id.f2);
				// Both branches enter edit mode and rebind every tile so custom cups show their
				// delete icons.
				if (editIconView == null || cupImageView == null) {
					editMode = true;
					adapter.notifyDataSetChanged();
					return true;
				} else {
					editMode = true;
					adapter.notifyDataSetChanged();
					return true;
				}
			}
		});
		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		recyclerView.smoothScrollToPosition(selectedPosition);
	}

	/**
	 * Overrides View.isInEditMode, which otherwise reports layout-editor preview, so callers get
	 * the gallery's delete mode instead.
	 */
	@Override
	public boolean isInEditMode() {
		return editMode;
	}

	/**
	 * Rebinds only when the mode actually changes, which hides the delete icons.
	 */
	public void exitEditMode() {
		if (editMode) {
			editMode = false;
			adapter.notifyDataSetChanged();
		}
	}

	public void notifyCupsChanged() {
		adapter.notifyDataSetChanged();
	}

	public void setOnCustomizeCupAddedListener(CupAddedListener listener) {
		this.customizeListener = listener;
	}

	public interface CupActionListener {
		void onItemAction(View v, int action, int position);
		boolean onItemLongClick(View v, int position);
	}

	public interface CupAddedListener {
		void onCupAdded();
	}

	public class CupEditDialog extends BaseDialog {
		protected CupEditDialog(Context context) {
			super(context);
			// Not cancelable, so the dialog closes only through its OK or cancel button.
			setCancelable(false);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.bk);

			final EditText editText = (EditText) findViewById(R.id.hu);
			editText.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// Clears the alternate-input flag once the field has focus so the soft
						// keyboard is allowed to appear.
						CupEditDialog.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					}
				}
			});

			((TextView) findViewById(R.id.fg)).setText(DrinkSettings.getVolumeUnitLabel(context));

			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

			Button okButton = (Button) findViewById(R.id.oe);
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Entries with "." are rejected before parsing so only whole numbers reach
					// Integer.valueOf.
					String inputVolume = editText.getText().toString();

					// Reject empty input, input containing "." (e.g. "1.") and non-positive values.
					if (TextUtils.isEmpty(inputVolume)
							|| inputVolume.contains(".")
							|| Integer.valueOf(inputVolume) <= 0) {

						Toast.makeText(context, context.getString(R.string.l1),
								Toast.LENGTH_SHORT).show();
					} else {
						int maxValue = 0;
						// The upper limit depends on the unit setting: 9999 for VOLUME_UNIT_ML,
						// 340 for the other unit.
						if (DrinkSettings.getVolumeUnit() == DrinkSettings.VOLUME_UNIT_ML) {
							maxValue = 9999;
							if (Integer.valueOf(inputVolume) > maxValue || Integer.valueOf(inputVolume) <= 0) {
								Toast.makeText(context, context.getString(R.string.he, 9999),
										Toast.LENGTH_SHORT).show();
								return;
							}
						} else {
							maxValue = 340;
							if (Integer.valueOf(inputVolume) > maxValue || Integer.valueOf(inputVolume) <= 0) {
								Toast.makeText(context, context.getString(R.string.he, 340),
										Toast.LENGTH_SHORT).show();
								return;
							}
						}

						int volume = 0;
						if (DrinkSettings.getVolumeUnit() == DrinkSettings.VOLUME_UNIT_ML) {
							volume = Integer.valueOf(inputVolume);
						} else {
							// In the other unit the entry is divided by 0.0341647 and rounded
							// before storing, e.g. 10 becomes round(292.7) = 293.
							volume = Math.round(Integer.valueOf(inputVolume) / 0.0341647f);
						}

						// A volume that is already a custom cup is not added again; the gallery
						// only scrolls to it.
						if (DrinkSettings.isCustomCupVolume(volume)) {
							// Select the existing custom cup.
							final int pos = cupTypes.indexOf(new CupType(volume, true)) + 1;
							// Scrolling waits for dismissal so it runs after the dialog and
							// keyboard are gone.
							setOnDismissListener(new OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									recyclerView.smoothScrollToPosition(pos);
									DialogHelper.clearDismissMessage((Dialog) dialog);
								}
							});
						} else {
							cupTypes.add(new CupType(volume, true));
							DrinkSettings.addCustomCupVolume(volume);
							// After the append the new cup sits at list index size - 1, which is
							// adapter position size.
							adapter.notifyItemInserted(cupTypes.size());
							setOnDismissListener(new OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									recyclerView.smoothScrollToPosition(cupTypes.size());
									DialogHelper.clearDismissMessage((Dialog) dialog);
								}
							});
						}

						if (customizeListener != null) {
							// The listener runs 300 ms later on the RecyclerView's message queue
							// rather than during the click.
							recyclerView.postDelayed(new Runnable() {
								@Override
								public void run() {
									customizeListener.onCupAdded();
								}
							}, 300);
						}

						// The keyboard is hidden before dismiss() while the field still has a
						// window token.
						editText.clearFocus();
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
						dismiss();
					}
				}
			});

			Button cancelButton = (Button) findViewById(R.id.dp);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editText.clearFocus();
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					dismiss();
				}
			});

			// An empty BitmapDrawable replaces the window background, so only the dialog layout is
			// drawn.
			getWindow().setBackgroundDrawable(new BitmapDrawable());
		}
	}

	public class CupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private Context context;
		private CupActionListener actionListener;

		public CupAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getItemCount() {
			// One extra item for the add tile at position 0.
			return cupTypes.size() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			// 100 marks the add tile and 101 every cup tile; onCreateViewHolder relies on these
			// codes.
			return position == 0 ? 100 : 101;
		}

		public void setActionListener(CupActionListener listener) {
			this.actionListener = listener;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The add tile has no data to bind.
			if (position == 0) {
				return;
			}

			if (holder instanceof CupViewHolder) {
				CupViewHolder cvh = (CupViewHolder) holder;
				CupType cupType = cupTypes.get(position - 1);
				cvh.cupImage.setImageResource(cupType.getIconResId());
				cvh.volumeText.setText(DrinkSettings.formatVolumeWithUnit(getContext(), cupType.getVolume(), false));
				// Show the delete icon only for custom cups while in edit mode.
				cvh.deleteButton.setVisibility(editMode && cupType.isCustom() ? View.VISIBLE : View.GONE);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder holder = null;
			if (viewType == 100) {
				View view = LayoutInflater.from(context).inflate(R.layout.da, parent, false);
				// Each tile is a fifth of the screen width, so five tiles fit across.
				view.getLayoutParams().width = DimenUtils.getScreenWidth(context) / 5;
				holder = new AddViewHolder(view);
			} else {
				View view = LayoutInflater.from(context).inflate(R.layout.db, parent, false);
				view.getLayoutParams().width = DimenUtils.getScreenWidth(context) / 5;
				holder = new CupViewHolder(view);
			}
			return holder;
		}

		class AddViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			ImageView imageView;

			public AddViewHolder(View itemView) {
				super(itemView);
				imageView = (ImageView) itemView.findViewById(R.id.fb);
				imageView.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// -1 is RecyclerView.NO_POSITION, meaning the holder is not laid out, for example
				// during a removal animation.
				if (actionListener != null && getLayoutPosition() != -1) {
					actionListener.onItemAction(itemView, 102, getLayoutPosition());
				}
			}
		}

		public class CupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
			ImageView cupImage;
			ImageView overlayImage;
			ImageView deleteButton;
			TextView volumeText;

			public CupViewHolder(View itemView) {
				super(itemView);

				cupImage = (ImageView) itemView.findViewById(R.id.fe);
				volumeText = (TextView) itemView.findViewById(R.id.fh);
				overlayImage = (ImageView) itemView.findViewById(R.id.fq);
				deleteButton = (ImageView) itemView.findViewById(R.id.g9);

				deleteButton.setOnClickListener(this);
				// Taps and long presses on the cup container go through this holder, and so does a
				// tap on the delete icon.
				ViewGroup cupContainer = (ViewGroup) itemView.findViewById(R.id.f2);
				cupContainer.setOnClickListener(this);
				cupContainer.setOnLongClickListener(this);
			}

			@Override
			public void onClick(View v) {
				if (actionListener != null && getLayoutPosition() != -1) {
					// The view id picks the action: the cup container sends 100 (centre it) and
					// the delete icon sends 101 (remove it).
					switch (v.getId()) {
						case R.id.f2:
							actionListener.onItemAction(v, 100, getLayoutPosition());
							break;
						case R.id.g9:
							actionListener.onItemAction(v, 101, getLayoutPosition());
							break;
					}
				}
			}

			@Override
			public boolean onLongClick(View v) {
				if (actionListener != null && getLayoutPosition() != -1) {
					// Passes itemView rather than the pressed container so the listener can look
					// up the tile's child views.
					return actionListener.onItemLongClick(itemView, getLayoutPosition());
				}
				return false;
			}
		}
	}

}
