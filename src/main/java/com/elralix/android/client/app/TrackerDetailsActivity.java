/*
 * Shows one tracker's details as a staggered grid of cards, and holds back building that grid
 * until every data source it asks for has answered. onAuthorized fetches the plugin list,
 * onDataLoaded fetches status lists, the model, the odometer and the alarm modes, and
 * refreshStates fires the readings, inputs, fuel, diagnostics, history, tracker status, task,
 * route, employee and counter requests. Each response writes into shared fields and calls
 * refreshViews, which checks one readiness flag per source. On the first pass that succeeds it
 * builds the adapter and all cards once; later passes only notify the adapter. Edits made here go
 * back to the caller as result code 333 with extras, and a tracker that has vanished closes the
 * screen with code 222.
 */
package com.elralix.android.client.app;

import app.map.CardAdapter;
import app.map.Card;
import app.map.CollectionUtils;
import app.map.Predicate;
import app.map.DeleteTrackerDialog;
import app.map.Logger;
import app.map.Unit;
import app.map.CardAnimator;
import app.map.AnimationTask;
import app.map.StaggeredCardAnimator;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.activity.TrackerSettingsWebActivity;
import com.elralix.android.client.app.api.ApiError;
import com.elralix.android.client.app.api.ApiRequestListener;
import com.elralix.android.client.app.api.employee.EmployeeListRequest;
import com.elralix.android.client.app.api.employee.EmployeeListResponse;
import com.elralix.android.client.app.api.geocoder.GeocoderRequest;
import com.elralix.android.client.app.api.geocoder.GeocoderResponse;
import com.elralix.android.client.app.api.history.tracker.HistoryTrackerListRequest;
import com.elralix.android.client.app.api.history.tracker.HistoryTrackerListResponse;
import com.elralix.android.client.app.api.plugin.PluginListRequest;
import com.elralix.android.client.app.api.plugin.PluginListResponse;
import com.elralix.android.client.app.api.response.SuccessResponse;
import com.elralix.android.client.app.api.tariff.ChangeTariffRequest;
import com.elralix.android.client.app.api.task.RouteListRequest;
import com.elralix.android.client.app.api.task.RouteListResponse;
import com.elralix.android.client.app.api.task.TaskListRequest;
import com.elralix.android.client.app.api.task.TaskListResponse;
import com.elralix.android.client.app.api.tracker.GetDiagnosticsRequest;
import com.elralix.android.client.app.api.tracker.GetDiagnosticsResponse;
import com.elralix.android.client.app.api.tracker.GetFuelRequest;
import com.elralix.android.client.app.api.tracker.GetFuelResponse;
import com.elralix.android.client.app.api.tracker.GetInputsRequest;
import com.elralix.android.client.app.api.tracker.GetInputsResponse;
import com.elralix.android.client.app.api.tracker.GetReadingsRequest;
import com.elralix.android.client.app.api.tracker.GetReadingsResponse;
import com.elralix.android.client.app.api.tracker.SensorValueResponse;
import com.elralix.android.client.app.api.tracker.TrackerUpdateRequest;
import com.elralix.android.client.app.api.tracker.alarm_mode.AlarmModeReadRequest;
import com.elralix.android.client.app.api.tracker.alarm_mode.AlarmModeReadResponse;
import com.elralix.android.client.app.api.tracker.counter.CounterRequest;
import com.elralix.android.client.app.api.tracker.counter.CounterResponse;
import com.elralix.android.client.app.api.tracker.counter.CounterSetRequest;
import com.elralix.android.client.app.api.tracker.engine_immobilizer.ImmobilizerReadRequest;
import com.elralix.android.client.app.api.tracker.engine_immobilizer.ImmobilizerReadResponse;
import com.elralix.android.client.app.api.tracker.status.AssignStatusRequest;
import com.elralix.android.client.app.api.tracker.status.AssignStatusResponse;
import com.elralix.android.client.app.api.tracker.status.StatusListRequest;
import com.elralix.android.client.app.api.tracker.status.StatusListResponse;
import com.elralix.android.client.app.api.tracker.status.StatusListingRequest;
import com.elralix.android.client.app.api.tracker.status.StatusListingResponse;
import com.elralix.android.client.app.api.tracker.status.TrackerStatusRequest;
import com.elralix.android.client.app.api.tracker.status.TrackerStatusResponse;
import com.elralix.android.client.app.card.BasicInfoCard;
import com.elralix.android.client.app.card.BatteryCard;
import com.elralix.android.client.app.card.CounterCard;
import com.elralix.android.client.app.card.DiagnosticsCard;
import com.elralix.android.client.app.card.EventsCard;
import com.elralix.android.client.app.card.FuelCard;
import com.elralix.android.client.app.card.GsmCard;
import com.elralix.android.client.app.card.InputsCard;
import com.elralix.android.client.app.card.JustRegisteredCard;
import com.elralix.android.client.app.card.OutputsCard;
import com.elralix.android.client.app.card.PositionCard;
import com.elralix.android.client.app.card.SensorsCard;
import com.elralix.android.client.app.card.StatusCard;
import com.elralix.android.client.app.card.TaskCard;
import com.elralix.android.client.app.chat.ChatActivity;
import com.elralix.android.client.app.entity.Employee;
import com.elralix.android.client.app.entity.PluginData;
import com.elralix.android.client.app.entity.billing.TariffEntity;
import com.elralix.android.client.app.entity.history.TrackerHistoryEntry;
import com.elralix.android.client.app.entity.task.TaskEntry;
import com.elralix.android.client.app.entity.task.TaskPeriod;
import com.elralix.android.client.app.entity.task.TaskStatus;
import com.elralix.android.client.app.entity.tracker.ConnectionStatus;
import com.elralix.android.client.app.entity.tracker.CounterType;
import com.elralix.android.client.app.entity.tracker.DiagnosticState;
import com.elralix.android.client.app.entity.tracker.InputsState;
import com.elralix.android.client.app.entity.tracker.OutputsState;
import com.elralix.android.client.app.entity.tracker.SourceState;
import com.elralix.android.client.app.entity.tracker.TrackerInfo;
import com.elralix.android.client.app.entity.tracker.TrackerLocation;
import com.elralix.android.client.app.entity.tracker.TrackerModelInfo;
import com.elralix.android.client.app.register.TrackerChangeListener;
import com.elralix.android.commons.entity.status.Status;
import com.elralix.android.commons.entity.status.StatusListing;

import it.gmariotti.cardslib.library.extra.staggeredgrid.view.CardGridStaggeredView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;

public class TrackerDetailsActivity extends TrackerListBaseActivity implements TrackerChangeListener
{
	/**
	 * Null until the odometer request settles; -1 means "no card", because buildCards only adds
	 * the odometer card for values >= 0. refreshViews waits for it to be non-null, so buildCards
	 * can unbox it.
	 */
	public Double odometerValue;

	/**
	 * Null until inputs are known; becomes -1 when the inputs show no ignition or the request
	 * fails, otherwise the server value. It gates the engine-hours card the same way as
	 * odometerValue.
	 */
	public Double engineHoursValue;

	/**
	 * Null until the plugin list answers, then true only if a plugin with the
	 * main-widget-without-tariff module is present. It is forced to false on error so the
	 * readiness check can still pass.
	 */
	public Boolean hasMainWidgetWithoutTariff;

	@BindView (R.id.detailsList)
	protected CardGridStaggeredView detailsList;

	/**
	 * Stays null until refreshViews first passes its readiness check; being non-null marks that
	 * the cards are built, so setupAdapter runs only once.
	 */
	protected CardAdapter cardAdapter;

	/**
	 * Filled in place by each readings response. The same instance is handed to BatteryCard and
	 * SensorsCard, so later updates reach those cards without rebuilding them.
	 */
	protected final SensorValueResponse sensorReadings = new SensorValueResponse();

	/**
	 * Its inputStates becomes non-null once inputs have arrived, which refreshViews and
	 * refreshStates both check. Its ignition flag decides whether engine hours are requested at
	 * all.
	 */
	protected final InputsState inputsState = new InputsState();

	//region Cards
	protected final ArrayList<Card> cards = new ArrayList<>();

	/**
	 * alarmMode and immobilizer are written by requestAlarmModes and read by OutputsCard, which
	 * shares this instance.
	 */
	private final OutputsState outputsState = new OutputsState();

	private final SensorValueResponse fuelReadings = new SensorValueResponse();

	/**
	 * The first response is stored as is and later ones are merged into it, so the reference held
	 * by StatusCard stays current.
	 */
	protected TrackerStatusResponse trackerStatus;

	/**
	 * Null until onDataLoaded decides; an empty list means there are no statuses to show and lets
	 * the readiness check skip the status and supervisor data.
	 */
	protected List<Status> statuses;

	/**
	 * Null until the status listing answers; it defaults to false when no listing matches or the
	 * request errors.
	 */
	protected Boolean supervisorControlled;

	protected JustRegisteredCard justRegisteredCard;

	protected PositionCard positionCard;

	protected StatusCard statusCard;

	protected BasicInfoCard basicInfoCard;

	/**
	 * Set in onDataLoaded from the stored models. It decides which hardware cards appear and
	 * whether alarm-mode requests are made.
	 */
	protected TrackerModelInfo modelInfo;

	/**
	 * Null until the first history request finishes; success or failure both leave a list, even an
	 * empty one.
	 */
	protected List<TrackerHistoryEntry> historyEntries;

	protected CounterCard odometerCard;

	protected CounterCard engineHoursCard;

	protected DiagnosticState diagnosticState;
	//endregion

	private Integer trackerId;

	/**
	 * Set only after a successful history response, so a failed request is retried on the next
	 * refresh instead of waiting a minute.
	 */
	protected long lastHistoryTime;

	private MenuItem chatMenuItem;

	/**
	 * Created lazily and reused, so extras from a rename, a status change and opening settings all
	 * end up in one result.
	 */
	private Intent resultIntent;

	protected Employee employee;

	/**
	 * Null until the plugin list answers; hasTasks treats null as "no tasks", but refreshViews
	 * waits for a value.
	 */
	private Boolean hasTasksPlugin;

	/**
	 * Holds tasks followed by routes. The same list instance is shared with TaskCard and refilled
	 * by mergeTasks.
	 */
	protected List<TaskEntry> allTasks = new ArrayList<>();

	/**
	 * Reset to null at the start of each task refresh, so mergeTasks only runs once both lists
	 * have been refetched.
	 */
	private List<TaskEntry> tasks;

	private List<TaskEntry> routes;

	protected TaskCard taskCard;

	/**
	 * Once set in refreshStates it is never cleared, so a blocked tracker stays in the reduced
	 * view until the activity is recreated.
	 */
	private boolean blocked;

	//region Location
	protected TrackerLocation lastLocation;

	/**
	 * Set by setAddress even when the address is null, so a missing GPS fix or a failed geocode
	 * still lets refreshViews proceed.
	 */
	protected boolean addressResolved;

	protected String address;

	protected long lastGeocodeTime;
	//endregion

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Falls back to -1 when the intent has no trackerId, and later lookups by that id will
		// find no tracker.
		trackerId = getIntent().getIntExtra("trackerId", -1);

		setContentView(R.layout.activity_tracker_details);

		ButterKnife.bind(this);

		// The empty view stays visible until the adapter gets cards, which happens only after
		// refreshViews passes its check.
		detailsList.setEmptyView(findViewById(R.id.emptyTrackerDetails));
	}

	private void setupAdapter()
	{
		// The adapter is given the cards list before buildCards fills it; it reads the same list
		// instance, so those additions show up in it.
		cardAdapter = new CardAdapter(this, cards);

		cardAdapter.setSpacing(15);

		buildCards();

		// The animator wraps cardAdapter and is passed in as the outer adapter, so the view draws
		// through it.
		final CardAnimator animator = new StaggeredCardAnimator(cardAdapter);

		animator.attachTo(detailsList);

		detailsList.setExternalAdapter(
				animator,
				cardAdapter
		);

		// Posting defers the animation until after the current call returns. The animator may have
		// no task to run, hence the null check.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				final AnimationTask task = animator.getAnimationTask();
				if (task != null)
				{
					task.execute();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.tracker_details, menu);

		chatMenuItem = menu.findItem(R.id.action_chat);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// The chat case breaks out of the switch and still reaches super, while delete returns
			// true straight away.
			case R.id.action_chat:
				openChat();
				break;
			case R.id.action_delete:
				showDeleteDialog();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The dialog gets its message, button text and tracker id through an arguments bundle rather
	 * than through setters.
	 */
	public void showDeleteDialog()
	{
		DeleteTrackerDialog deleteDialog = new DeleteTrackerDialog();

		Bundle args = new Bundle();
		args.putInt("messageId", R.string.delete_tracker_message);
		args.putInt("positiveTextId", R.string.delete_tracker_positive_button);
		args.putInt("trackerId", trackerId);
		deleteDialog.setArguments(args);

		deleteDialog.show(getFragmentManager(), "deleteDialog");
	}

	private void openChat ()
	{
		// Assumes the tracker is still in the data store; the chat screen is keyed by the
		// tracker's source id.
		TrackerInfo trackerInfo = dataStore.findTrackerById(trackerId);
		Intent chatLogIntent = new Intent(this, ChatActivity.class);
		chatLogIntent.putExtra("source_id", trackerInfo.source.id);
		startActivity(chatLogIntent);
	}

	@Override
	protected void onAuthorized()
	{
		super.onAuthorized();

		// Both plugin flags come from this single request, and the tasks and main-widget readiness
		// checks wait on it.
		executeRequest(new PluginListRequest(), new ApiRequestListener(this)
		{
			@Override
			protected void onSuccess(Object response)
			{
				handlePlugins((PluginListResponse) response);
			}

			protected void handlePlugins(PluginListResponse response)
			{
				List<PluginData> pluginDataList = response.list;

				// A null plugin list gives false; otherwise the flag is true only if some plugin's
				// uiModule is exactly "tasks".
				hasTasksPlugin = pluginDataList != null && CollectionUtils.find(pluginDataList, new Predicate()
				{
					@Override
					public boolean evaluate(Object object)
					{
						return isTasksPlugin((PluginData) object);
					}

					public boolean isTasksPlugin(PluginData pluginData)
					{
						return pluginData.uiModule.equals("tasks");
					}
				}) != null;

				hasMainWidgetWithoutTariff = pluginDataList != null && CollectionUtils.find(pluginDataList, new Predicate()
				{
					@Override
					public boolean evaluate(Object object)
					{
						return isMainWidgetWithoutTariff((PluginData) object);
					}

					public boolean isMainWidgetWithoutTariff(PluginData pluginData)
					{
						return pluginData.uiModule.equals("Online.appPlugins.MainWidgetWithoutTariff");
					}
				}) != null;

				refreshViews();
			}

			@Override
			protected boolean handleError(ApiError error)
			{
				// On error both flags are set to false rather than left null, so refreshViews is
				// not blocked forever.
				hasMainWidgetWithoutTariff = false;

				hasTasksPlugin = false;

				refreshViews();

				return true;
			}
		});
	}

	@Override
	protected void onDataLoaded()
	{
		final TrackerInfo trackerInfo = dataStore.findTrackerById(trackerId);

		// An unknown tracker leaves every field from this method unset, so the readiness check
		// stays closed.
		if (trackerInfo == null) {return;}

		// When statuses are disabled an empty list is enough to pass the status part of the
		// readiness check, and no status requests are sent.
		if (!hasStatuses())
		{
			statuses = new ArrayList<>();
			refreshViews();
		}
		else
		{
			// This request and the listing request below run independently; refreshViews waits for
			// both trackerStatus and supervisorControlled only when the list is non-empty.
			executeRequest(new StatusListRequest
			                       (
					                       trackerInfo.source.statusListingId, authHash
			                       )
					, new ApiRequestListener(this)
					{
						@Override
						protected void onSuccess(Object response) {handleStatusList(((StatusListResponse) response));}

						protected void handleStatusList(StatusListResponse response)
						{
							if (response.list != null)
							{
								if (statuses == null)
								{
									statuses = new ArrayList<>();
								}

								// The existing list is cleared and refilled rather than replaced,
								// so a StatusCard built earlier keeps seeing the same instance.
								statuses.clear();
								statuses.addAll(response.list);

								if (statusCard != null)
								{
									statusCard.setStatuses(statuses);
								}
							}
							else
							{
								// A response without a list counts as "no statuses".
								statuses = new ArrayList<>();
							}

							refreshViews();
						}

						@Override
						protected boolean handleError(ApiError error)
						{
							// This sets the list but does not call refreshViews; the next response
							// that arrives re-checks readiness.
							statuses = new ArrayList<>();
							return true;
						}

					}
			);

			executeRequest(new StatusListingRequest(authHash)
					, new ApiRequestListener(this)
					{
						@Override
						protected void onSuccess(Object response) {handleStatusListing(((StatusListingResponse) response));}

						protected void handleStatusListing(StatusListingResponse response)
						{
							// The first listing whose id matches the tracker's statusListingId
							// wins; if none matches, the null check below sets false.
							for (StatusListing statusList : response.list)
							{
								if (statusList.id.equals(trackerInfo.source.statusListingId))
								{
									supervisorControlled = statusList.supervisorControlled;
									break;
								}
							}
							if (supervisorControlled == null)
							{
								supervisorControlled = false;
							}

							refreshViews();
						}

						@Override
						protected boolean handleError(ApiError error)
						{
							supervisorControlled = false;
							return true;
						}
					}
			);
		}

		// Looked up by the tracker's model key; a missing entry leaves modelInfo null, which hides
		// the GSM, battery, inputs and outputs cards.
		modelInfo = dataStore.getTrackerModels().get(trackerInfo.source.model);

		requestOdometer();

		requestAlarmModes();
	}

	private void buildCards()
	{
		// Runs before any card is added; it can only make the chat item visible, never hide it.
		updateMenuVisibility();

		// When blocked, the short-circuit avoids reading the source state, which refreshViews does
		// not require in the blocked case.
		if (!blocked && getSourceState().connectionStatus == ConnectionStatus.just_registered)
		{
			justRegisteredCard = new JustRegisteredCard(this, trackerId, dataStore);

			cards.add(justRegisteredCard);
		}

		// For example, if the plugin flag is false, a master user exists and payment creation is
		// not allowed, the result is true. The flag is non-null here because refreshViews requires
		// it in both of its paths.
		final boolean useMainWidgetWithoutTariffFromApi = hasMainWidgetWithoutTariff ||
				(dataStore.getMasterUser() != null && !dataStore.getPermissions().isAllowPaymentCreate());

		basicInfoCard = new BasicInfoCard(this, trackerId, dataStore, useMainWidgetWithoutTariffFromApi);

		cards.add(basicInfoCard);

		// A blocked tracker shows only the basic info card, plus nothing else.
		if (blocked) { return; }

		positionCard = new PositionCard(this, trackerId, dataStore);

		updatePositionCard();

		cards.add(positionCard);

		if (modelInfo != null && (modelInfo.gsmLevel || modelInfo.gsmNetwork))
		{
			cards.add(new GsmCard(this, trackerId, dataStore));
		}

		if (modelInfo != null && modelInfo.battery != null)
		{
			cards.add(new BatteryCard(this, trackerId, dataStore, sensorReadings));
		}

		// statuses is non-null here, since the non-blocked path of refreshViews required it.
		// trackerStatus stays null when statuses are disabled, so no card is made.
		if (trackerStatus != null && !statuses.isEmpty())
		{
			statusCard = new StatusCard(this, trackerId, trackerStatus, supervisorControlled, statuses);

			cards.add(statusCard);
		}

		if (modelInfo != null && modelInfo.digitalInputs > 0)
		{
			cards.add(new InputsCard(this, trackerId, inputsState));
		}

		if (modelInfo != null && modelInfo.digitalOutputs > 0)
		{
			cards.add(new OutputsCard(this, trackerId, dataStore, modelInfo, outputsState));
		}

		// Fuel data must be present and have at least one input before the card is shown.
		if (!fuelReadings.isEmpty() && !fuelReadings.inputs.isEmpty())
		{
			cards.add(new FuelCard(this, R.layout.card_fuel, trackerId, fuelReadings, dataStore));
		}

		// The sensors card is skipped when the only reading is the board voltage. For example, one
		// input that is the board voltage gives no card, while one other input, or two inputs,
		// gives a card.
		if (!sensorReadings.inputs.isEmpty() &&
				(sensorReadings.inputs.size() != 1 || sensorReadings.findBoardVoltage() == null))
		{
			cards.add(new SensorsCard(this, dataStore, trackerId, sensorReadings));
		}

		if (diagnosticState != null && !diagnosticState.isEmpty())
		{
			cards.add(new DiagnosticsCard(this, dataStore, trackerId, diagnosticState));
		}

		if (historyEntries != null && !historyEntries.isEmpty())
		{
			cards.add(new EventsCard(this, trackerId, dataStore, historyEntries));
		}

		// TaskCard shares allTasks, so later mergeTasks calls refill what it shows.
		if (hasTasks())
		{
			taskCard = new TaskCard(this, trackerId, employee, allTasks, dataStore);

			cards.add(taskCard);
		}

		// A value of -1, from a model without an odometer or from a failed request, leaves the
		// card out; 0.0 still shows it.
		if (odometerValue >= 0.0)
		{
			odometerCard = new CounterCard(this, trackerId, odometerValue, CounterType.odometer, dataStore);

			cards.add(odometerCard);
		}

		if (engineHoursValue >= 0.0)
		{
			engineHoursCard = new CounterCard(this, trackerId, engineHoursValue, CounterType.engine_hours, dataStore);

			cards.add(engineHoursCard);
		}
	}

	/**
	 * Falls back to the stored model when onDataLoaded has not yet set modelInfo. A model
	 * without an odometer gets -1, which hides the card and releases the gate.
	 */
	private void requestOdometer()
	{
		final TrackerModelInfo model = modelInfo != null
		                               ? modelInfo
		                               :
		                               dataStore.getTrackerModels().get(dataStore.findTrackerById(trackerId).source.model);

		if (model == null || !model.hasOdometer)
		{
			odometerValue = -1D;
			return;
		}

		// Skip the request if the counter was updated less than a minute ago
		if (odometerCard != null && (System.currentTimeMillis() - odometerCard.getLastUpdateMillis()) < DateUtils.MINUTE_IN_MILLIS)
			{return;}

		executeRequestWithCacheKey(new CounterRequest(trackerId, CounterType.odometer, authHash), "odometer"
				,
		                         new ApiRequestListener(this)
		                         {
			                         @Override
			                         protected void onSuccess(Object response)
			                         {
				                         handleOdometer(((CounterResponse) response));
			                         }

									// A failed request sets -1 so refreshViews does not wait
									// forever for this value.
									@Override
									protected void onRequestFailure()
									{
										odometerValue = -1D;
									}

			                         @Override
			                         protected boolean handleError(ApiError error)
			                         {
				                         Logger.debug(error.toString());

				                         return true;
			                         }

			                         protected void handleOdometer(CounterResponse response)
			                         {
				                         // After the cards are built the new value goes straight
				                         // into the card; before that it is kept in the field for
				                         // buildCards to read. The field is not updated once the
				                         // card exists.
				                         if (odometerCard != null)
				                         {
					                         odometerCard.setValue(response.value);
				                         }
					                     else {
					                         odometerValue = response.value;
				                         }

				                         refreshViews();
			                         }

			                         @Override
			                         protected boolean isToastBlocked()
			                         {
				                         return true;
			                         }
		                         }
		);
	}

	/**
	 * Called once from the first inputs response, and from every refresh after inputs are known,
	 * because ignition support must be read from the inputs first.
	 */
	private void requestEngineHours()
	{
		// A tracker whose inputs report no ignition gets -1, which hides the engine-hours card and
		// satisfies the readiness check.
		if (!inputsState.hasIgnition())
		{
			engineHoursValue = -1D;
			return;
		}

		// Skip the request if the counter was updated less than a minute ago
		if (engineHoursCard != null && (System.currentTimeMillis() - engineHoursCard.getLastUpdateMillis()) < DateUtils.MINUTE_IN_MILLIS)
		{	return; }

		executeRequestWithCacheKey(new CounterRequest(trackerId, CounterType.engine_hours, authHash), "engine_hours"
				,
		                         new ApiRequestListener(this)
		                         {
			                         @Override
			                         protected void onSuccess(Object response)
			                         {
				                         handleEngineHours(((CounterResponse) response));
			                         }

									@Override
									protected void onRequestFailure()
									{
										engineHoursValue = -1D;
									}

			                         @Override
			                         protected boolean handleError(ApiError error)
			                         {
				                         Logger.debug(error.toString());
				                         return true;
			                         }

			                         protected void handleEngineHours(CounterResponse response)
			                         {
				                         // Once the card exists the value goes to the card only;
				                         // before that the field is filled for buildCards.
				                         if (engineHoursCard != null)
				                         {
					                         engineHoursCard.setValue(response.value);
				                         }
					                     else {
					                         engineHoursValue = response.value;
				                         }

				                         refreshViews();
			                         }

									@Override
									protected boolean isToastBlocked()
									{
										return true;
									}
		                         }
		);
	}

	private void updateMenuVisibility()
	{
		TrackerInfo trackInfo = dataStore.findTrackerById(trackerId);

		// The item is only ever made visible here, never hidden again.
		if (dataStore.canChatWith(trackInfo))
		{
			chatMenuItem.setVisible(true);
		}
	}

	@Override
	protected void refreshStates()
	{
		// A tracker missing from the store closes the screen with result 222 before any request is
		// sent.
		if (dataStore.findTrackerById(trackerId) == null)
		{
			closeTrackerGone();
			return;
		}

		// Once blocked, either sticky from earlier or newly reported by the source, no state
		// requests are made and refreshViews uses its blocked path.
		if (blocked || dataStore.findTrackerById(trackerId).source.blocked)
		{
			blocked = true;
			refreshViews();
			return;
		}

		super.refreshStates();

		executeRequest(new GetReadingsRequest(authHash, trackerId)
				, new ApiRequestListener(this)
				{
					@Override
					protected void onSuccess(Object response)
					{
						handleReadings((GetReadingsResponse) response);
					}

					protected void handleReadings(GetReadingsResponse response)
					{
						sensorReadings.update(response);

						refreshViews();
					}

					@Override
					protected boolean handleError(ApiError error)
					{
						// Error code 201 closes the screen the same way as a missing tracker;
						// closeTrackerGone returns true to mark the error handled.
						if (error.code == 201)
							{return closeTrackerGone();}

						return super.handleError(error);
					}

					@Override
					protected boolean isToastBlocked()
					{
						return true;
					}
				}
		);

		executeRequest(new GetInputsRequest(authHash, trackerId)
				, new ApiRequestListener(this)
				{
					@Override
					protected void onSuccess(Object response)
					{
						handleInputs((GetInputsResponse) response);
					}

					protected void handleInputs(GetInputsResponse response)
					{
						inputsState.update(response);

						// engineHoursValue is null only until the first engine-hours decision, so
						// this triggers the first request once ignition support is known.
						if (engineHoursValue == null)
						{
							requestEngineHours();
						}

						refreshViews();
					}

					@Override
					protected boolean handleError(ApiError error)
					{
						if (error.code == 201) {return closeTrackerGone();}

						return super.handleError(error);
					}

					@Override
					protected boolean isToastBlocked()
					{
						return true;
					}
				}
		);

		executeRequest(new GetFuelRequest(authHash, trackerId)
				, new ApiRequestListener(this)
				{
					@Override
					protected void onSuccess(Object response)
					{
						handleFuel((GetFuelResponse) response);
					}

					protected void handleFuel(GetFuelResponse response)
					{
						fuelReadings.update(response);

						refreshViews();
					}

					@Override
					protected boolean handleError(ApiError error)
					{
						if (error.code == 201) {return closeTrackerGone();}

						return super.handleError(error);
					}

					@Override
					protected boolean isToastBlocked()
					{
						return true;
					}
				}
		);

		executeRequest(new GetDiagnosticsRequest(authHash, trackerId)
				, new ApiRequestListener(this)
				{
					@Override
					protected void onSuccess(Object response)
					{
						handleDiagnostics((GetDiagnosticsResponse) response);
					}

					// Making sure a state object exists after the request finishes lets
					// diagnosticsOK pass even when the request fails.
					@Override
					protected void onRequestFinish()
					{
						if (diagnosticState == null)
						{
							diagnosticState = new DiagnosticState();
						}
					}

					protected void handleDiagnostics(GetDiagnosticsResponse response)
					{
						diagnosticState.update(response);

						refreshViews();
					}

					@Override
					protected boolean isToastBlocked()
					{
						return true;
					}
				}
		);

		// History is fetched at most about once a minute, measured from the last successful
		// response.
		if (System.currentTimeMillis() - lastHistoryTime > DateUtils.MINUTE_IN_MILLIS)
		{
		// The window is getHistoryInterval, covering the last seven days up to now.
		executeRequest(new HistoryTrackerListRequest(authHash, trackerId, 5, getHistoryInterval()
				                             .getStart(), getHistoryInterval().getEnd(), false)
				, new ApiRequestListener(this)
				{
					@Override
					protected void onSuccess(Object response)
					{
						handleHistory((HistoryTrackerListResponse) response);
					}

					@Override
					protected void onRequestFinish()
					{
						super.onRequestFinish();
						// A failed request still leaves an empty list so historyEntries no longer
						// blocks the readiness check.
						if (historyEntries == null)
						{
							historyEntries = new ArrayList<>();
						}
					}

					protected void handleHistory(HistoryTrackerListResponse response)
					{
						lastHistoryTime = System.currentTimeMillis();

						final List<TrackerHistoryEntry> list = response.list;

						// The held list is replaced only when the response holds an entry not
						// already present. For example, if [a,b,c] is held, a response of [b,c,d]
						// replaces it with [b,c,d], while [b,c] leaves [a,b,c] in place.
						if (!historyEntries.containsAll(list))
						{
							historyEntries.clear();

							historyEntries.addAll(list);
						}

						refreshViews();
					}

					@Override
					protected boolean isToastBlocked()
					{
						return true;
					}
				});
		}

		if (hasStatuses())
		{
			executeRequest(new TrackerStatusRequest(authHash, trackerId)
					, new ApiRequestListener(this)
					{
						@Override
						protected void onSuccess(Object response) { handleTrackerStatus(((TrackerStatusResponse) response)); }

						protected void handleTrackerStatus(TrackerStatusResponse response)
						{
							// The first response becomes the shared object; later ones are merged
							// into it so StatusCard's reference sees the change.
							if (trackerStatus == null) { trackerStatus = response; }
							else { trackerStatus.update(response); }

							refreshViews();
						}

						@Override
						protected boolean handleError(ApiError error)
						{
							if (error.code == 201) {return closeTrackerGone();}

							return super.handleError(error);
						}

						@Override
						protected boolean isToastBlocked()
						{
							return true;
						}
					}
			);
		}
		else if (statusCard != null)
		{
			cards.remove(statusCard);
			statusCard = null;
		}

		if (hasTasks())
		{
			final Set<Integer> trackerSet = new HashSet<>();
			trackerSet.add(trackerId);

			// Clearing both lists makes mergeTasks wait until the task and route responses have
			// both finished again.
			tasks = null;
			routes = null;

			executeRequest(new TaskListRequest(trackerSet
					, TaskStatus.allExceptUnassigned()
					, TaskPeriod.TODAY.getInterval(dataStore.getUserInfo().timeZone)
					, authHash)
					, new ApiRequestListener(this)
					{
						@Override
						protected void onSuccess(Object response) { handleTasks(((TaskListResponse) response)); }

						@Override
						protected void onRequestFinish()
						{
							super.onRequestFinish();
							// An empty list on failure still lets mergeTasks and the tasksOK check
							// go ahead.
							if (tasks == null) { tasks = new ArrayList<>(); }
						}

						protected void handleTasks(TaskListResponse response)
						{
							tasks.clear();
							tasks.addAll(response.getList());

							mergeTasks();
						}

						@Override
						protected boolean isToastBlocked()
						{
							return true;
						}
					});

			executeRequest(new RouteListRequest(trackerSet
					, TaskStatus.allExceptUnassigned()
					, TaskPeriod.TODAY.getInterval(dataStore.getUserInfo().timeZone)
					, authHash)
					, new ApiRequestListener(this)
					{
						@Override
						protected void onSuccess(Object response) { handleRoutes(((RouteListResponse) response)); }

						@Override
						protected void onRequestFinish()
						{
							super.onRequestFinish();
							if (routes == null) { routes = new ArrayList<>(); }
						}

						protected void handleRoutes(RouteListResponse response)
						{
							routes.clear();
							routes.addAll(response.getList());

							mergeTasks();
						}

						@Override
						protected boolean isToastBlocked()
						{
							return true;
						}
					});

			executeRequest(new EmployeeListRequest(authHash)
					, new ApiRequestListener(this)
					{
						@Override
						protected void onSuccess(Object response) { handleEmployees(((EmployeeListResponse) response)); }

						protected void handleEmployees(EmployeeListResponse response)
						{
							// The field is cleared first, so an employee no longer bound to this
							// tracker is dropped. The loop variable shadows the field, hence the
							// qualified assignment.
							employee = null;
							for (Employee employee : response.getList())
							{
								if (employee.trackerId != null && employee.trackerId.equals(trackerId))
								{
									TrackerDetailsActivity.this.employee = employee;
									break;
								}
							}

							// The loop variable is out of scope here, so this passes the field:
							// the matched employee or null.
							if (taskCard != null) {taskCard.setEmployee(employee);}

							mergeTasks();
						}

						@Override
						protected boolean isToastBlocked() {
							return true;
						}
					});
		}
		else
		{
			// With tasks unavailable, the task card is dropped and the lists are set to empty so
			// tasksOK can pass.
			if (taskCard != null)
			{
				cards.remove(taskCard);
				taskCard = null;
			}

			if (tasks == null)
			{
				tasks = new ArrayList<>();
			}

			if (routes == null)
			{
				routes = new ArrayList<>();
			}
		}

		// Re-requested on each refresh, but skipped within a minute of the card's last update.
		requestOdometer();

		// Engine hours depend on ignition support, so they are only requested once inputs are
		// known.
		if (inputsState.inputStates != null)
		{
			requestEngineHours();
		}

		requestAlarmModes();
	}

	/**
	 * Runs after each of the task, route and employee responses, but returns until both lists
	 * exist. allTasks then holds the tasks followed by the routes.
	 */
	private void mergeTasks()
	{
		if (tasks == null || routes == null) { return; }

		allTasks.clear();
		allTasks.addAll(tasks);
		allTasks.addAll(routes);

		// Resets the card to the current date so the freshly merged list is shown against today.
		if (taskCard != null) { taskCard.setDate(DateTime.now()); }

		refreshViews();
	}

	/**
	 * From the start of the day seven days ago up to now, in the user's time zone. For example, at
	 * 15:00 on a Wednesday it runs from 00:00 on the previous Wednesday to 15:00 today.
	 */
	private Interval getHistoryInterval()
	{
		final DateTimeZone timezone = getTimeZone();

		final DateTime today = new DateTime(timezone);
		final DateTime startDate = today.minusDays(7).withTimeAtStartOfDay();

		return new Interval(startDate, today);
	}

	/**
	 * True only for a known tracker that has a status listing and whose tariff is known and
	 * enables statuses; an unknown tariff gives false.
	 */
	private boolean hasStatuses()
	{
		final TrackerInfo tracker = dataStore.findTrackerById(trackerId);

		if (tracker == null) { return false; }

		if (tracker.source.statusListingId == null) { return false; }

		final TariffEntity tariff = dataStore.getTariffs().get(tracker.source.tariffId);

		return tariff != null && tariff.isStatusesEnabled();
	}

	/**
	 * Requires the tasks plugin. Unlike hasStatuses, an unknown tariff here counts as tasks
	 * enabled, and only a known tariff can turn them off.
	 */
	private boolean hasTasks()
	{
		if (hasTasksPlugin != null && hasTasksPlugin)
		{
			final TrackerInfo tracker = dataStore.findTrackerById(trackerId);

			if (tracker == null) { return false; }

			final TariffEntity tariff = dataStore.getTariffs().get(tracker.source.tariffId);

			return tariff == null || tariff.isTasksEnabled();
		}
		else { return false; }
	}

	/**
	 * Returns true so error handlers can return its result directly as "handled".
	 */
	public boolean closeTrackerGone()
	{
		setResult(222);
		finish();
		return true;
	}

	private void requestAlarmModes()
	{
		// Only autocontrol models on unblocked trackers are asked; for the rest, autoControlOK in
		// refreshViews is already true.
		if (modelInfo == null || !modelInfo.isAutocontrol() || blocked)
		{
			return;
		}

		executeRequest(new AlarmModeReadRequest(authHash, trackerId)
				, new ApiRequestListener(this)
				{
					@Override
					protected void onSuccess(Object response) { handleAlarmMode(((AlarmModeReadResponse) response)); }

					protected void handleAlarmMode(AlarmModeReadResponse amResponse)
					{
						// refreshViews waits for both this value and the immobilizer value below
						// before building cards for an autocontrol model.
						outputsState.alarmMode = amResponse.enabled;

						refreshViews();
					}
				}
		);

		executeRequest(new ImmobilizerReadRequest(authHash, trackerId)
				, new ApiRequestListener(this)
				{
					@Override
					protected void onSuccess(Object response) { handleImmobilizer(((ImmobilizerReadResponse) response)); }

					protected void handleImmobilizer(ImmobilizerReadResponse ieResponse)
					{
						outputsState.immobilizer = ieResponse.enabled;

						refreshViews();
					}
				}
		);
	}

	/**
	 * Called after nearly every response; most calls return early until all the data has arrived.
	 */
	private void refreshViews()
	{
		boolean onlineOK = dataStore.isDataLoaded();

		boolean sourceOK = getSourceState() != null;

		boolean inputsOK = inputsState.inputStates != null;

		boolean fuelOK = !fuelReadings.isEmpty();

		boolean sensorsOK = !sensorReadings.isEmpty();

		// && binds tighter than ||, so an autocontrol model needs both alarmMode and immobilizer
		// to be set.
		boolean autoControlOK = modelInfo == null ||
				!modelInfo.isAutocontrol() ||
				outputsState.alarmMode != null && outputsState.immobilizer != null;

		// An empty status list needs nothing more; a non-empty one also needs the tracker's status
		// and the supervisor flag.
		boolean statusesOK = statuses != null &&
				(statuses.isEmpty() || (trackerStatus != null && supervisorControlled != null));

		boolean addressOK = addressResolved;

		boolean historyOK = historyEntries != null;

		boolean tasksOK = hasTasksPlugin != null && tasks != null && routes != null;

		boolean mainWidgetWithoutTariffOK = hasMainWidgetWithoutTariff != null;

		// A blocked tracker needs only the loaded data store and the main-widget flag, matching
		// the single basic info card that buildCards makes in that case.
		boolean updateUIOnBlockedTrackerOK = blocked &&
				onlineOK &&
				mainWidgetWithoutTariffOK;

		boolean odometerOK = odometerValue != null;

		boolean engineHoursOK = engineHoursValue != null;

		boolean diagnosticsOK = diagnosticState != null;

		// Cards are shown only once all data has arrived (or the tracker is blocked)
		if (!(
				(
						onlineOK
								&& sourceOK
								&& inputsOK
								&& fuelOK
								&& autoControlOK
								&& sensorsOK
								&& statusesOK
								&& addressOK
								&& historyOK
								&& tasksOK
								&& mainWidgetWithoutTariffOK
								&& odometerOK
								&& engineHoursOK
								&& diagnosticsOK
				)
						|| updateUIOnBlockedTrackerOK
		))
		{
			return;
		}

		// The tracker can disappear between checks, so it is tested again before the cards are
		// built from it.
		if (dataStore.findTrackerById(trackerId) == null)
		{
			setResult(222);
			finish();
		}
		else
		{
			// Cards are built only on this first pass. A card whose condition becomes true later
			// is not added until the activity is recreated.
			if (cardAdapter == null)
			{
				setupAdapter();
			}

			// setupAdapter always assigns cardAdapter, so the first pass also notifies.
			if (cardAdapter != null)
			{
				cardAdapter.notifyDataSetChanged();
			}
		}
	}

	private SourceState getSourceState()
	{
		return dataStore.getSourceStates().get(trackerId);
	}

	@Override
	protected void onStatesUpdated()
	{
		final SourceState sourceState = getSourceState();

		// Once the source reports any connection status other than just_registered, the onboarding
		// card is removed for good.
		if (justRegisteredCard != null && sourceState != null &&
				sourceState.connectionStatus != ConnectionStatus.just_registered)
		{
			cards.remove(justRegisteredCard);
			justRegisteredCard = null;
		}

		// A missing source state, GPS block or location passes null, which marks the address as
		// resolved with no address.
		resolveAddress(
				sourceState != null && sourceState.gps != null && sourceState.gps.location != null
				? sourceState.gps.location
				: null);

		refreshViews();
	}

	private void resolveAddress(final TrackerLocation location)
	{
		if (location == null)
		{
			lastLocation = null;
			setAddress(null);
		}
		else if (lastLocation == null || (location.distance(lastLocation) > 20 &&
				(System.currentTimeMillis() - lastGeocodeTime) > 30000))
		{
			executeRequest(new GeocoderRequest(authHash, getSourceState().gps.location)
					, new ApiRequestListener(this)
					{
						@Override
						protected void onSuccess(Object response) { handleGeocode((GeocoderResponse) response); }

						protected void handleGeocode(GeocoderResponse response)
						{
							// lastLocation is updated only on success, so the distance check
							// compares against the last place that actually got an address.
							lastLocation = location;
							lastGeocodeTime = System.currentTimeMillis();

							// An empty geocoder answer is stored as a null address.
							setAddress(TextUtils.isEmpty(response.value)
							           ? null
							           : response.value);

							refreshViews();
						}

						@Override
						protected boolean handleError(ApiError error) {
							// After an error the next location triggers a new attempt, because
							// lastLocation is null again.
							lastLocation = null;
							setAddress(null);

							refreshViews();

							return true;
						}
					});
		}
	}

	private void setAddress(String address)
	{
		// Marks the address as resolved whatever its value, and pushes the new address to the
		// position card if it exists.
		addressResolved = true;
		this.address = address;
		updatePositionCard();
	}

	private void updatePositionCard() { if (positionCard != null) { positionCard.setAddress(address); } }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request code 3333 with RESULT_OK is forwarded, to let the just-registered card
		// refresh.
		if (requestCode == 3333 && resultCode == RESULT_OK) {onTrackerChanged(trackerId);}
	}

	@Override
	public void onTrackerChanged(int trackerId)
	{
		if (justRegisteredCard != null) { justRegisteredCard.onTrackerUpdated(trackerId); }
	}

	/**
	 * The status card shows the choice first; onRequestFailure resets it to the status stored in
	 * trackerStatus.
	 */
	public void assignStatus(final Status status)
	{
		executeRequest(new AssignStatusRequest(trackerId, status.id, authHash)
				, new ApiRequestListener(this)
				{
					@Override
					protected void onSuccess(Object response) { handleAssignStatus(((AssignStatusResponse) response)); }

					protected void handleAssignStatus(AssignStatusResponse response)
					{
						// The shared trackerStatus is updated in place, so StatusCard sees the new
						// status and change time.
						trackerStatus.currentStatus = status;
						trackerStatus.lastChange = response.lastChange;

						refreshViews();

						getResultIntent()
								.putExtra("new_tracker_status", status);

						// Result 333 tells the caller that something changed; the new status
						// travels as an extra.
						setResult(333, getResultIntent());
					}

					@Override
					protected void onRequestFailure() { statusCard.setCurrentStatus(trackerStatus.currentStatus); }

					@Override
					protected boolean handleError(ApiError error)
					{
						// Error 263 is handled silently. Any other code shows a toast, and 204
						// also recreates the activity so all data is reloaded.
						if (error.code == 263) {return true;}
						else {
							Toast.makeText(
									ctx, ctx.getString(R.string.status_change_error), Toast.LENGTH_SHORT)
								.show();
							if (error.code == 204) {
								recreate();
								return true;
							}

							return false;
						}
					}
				}
		);
	}

	public void renameTracker(final String label)
	{
		executeRequest(
				new TrackerUpdateRequest(
						trackerId, dataStore.findTrackerById(trackerId).groupId, label)
				, new ApiRequestListener(this)
				{
					@Override protected void onSuccess(Object response) { handleRename((SuccessResponse) response); }

					protected void handleRename(SuccessResponse response)
					{
						// The local store and the basic info card are updated directly instead of
						// reloading.
						dataStore.findTrackerById(trackerId).label = label;

						basicInfoCard.setLabel(label);

						getResultIntent()
								.putExtra("new_tracker_label", label);

						setResult(333, getResultIntent());

						Toast.makeText(ctx, ctx.getString(R.string.rename_successful), Toast.LENGTH_SHORT).show();
					}
				}
		);
	}

	private Intent getResultIntent()
	{
		if (resultIntent == null)
			{ resultIntent = new Intent(); }

		return resultIntent;
	}

	public void openSettings()
	{
		// The result is set before the settings screen opens, so the caller learns about it even
		// if this screen is closed afterwards.
		getResultIntent().putExtra("changed_tracker_settings", true);
		setResult(333, getResultIntent());

		final Intent settingsOpener = new Intent(this, TrackerSettingsWebActivity.class);

		settingsOpener.putExtra("trackerId", trackerId);

		startActivity(settingsOpener);
	}

	public void changeTariff(int tariffId)
	{
		executeRequest(new ChangeTariffRequest(trackerId, tariffId, authHash)
				, new ApiRequestListener(this)
				{
					@Override
					protected void onSuccess(Object response)
					{
						Toast.makeText(
								TrackerDetailsActivity.this, R.string.tariff_changed, Toast.LENGTH_LONG)
							.show();

						// Recreating the activity reloads everything, since the tariff decides
						// which features and cards are shown.
						recreate();
					}
				}
		);
	}

	/**
	 * Input that is not a number is caught, its stack trace printed, and no request is sent.
	 */
	public void setCounter(String input, final CounterType type)
	{
		try
		{
			Float value = Float.parseFloat(input);

			// The server stores the odometer in kilometres
			if (type == CounterType.odometer && dataStore.getUserSettings().measurementSystem.getDistanceUnit() == Unit.mile)
			{
				// For example, an input of 100 with miles selected sends about 160.93.
				value = (float) (value * 1.6093439549754007);
			}

			final Float finalValue = value;

			executeRequest(new CounterSetRequest(trackerId, type, finalValue, authHash)
					, new ApiRequestListener(this)
					{
						@Override protected void onSuccess(Object response) { handleCounterSet((SuccessResponse) response); }

						protected void handleCounterSet(SuccessResponse response)
						{
							// The counter cards get the value as it was sent, after any mile
							// conversion. They are assumed to exist, since correction starts from
							// a card.
							if (type == CounterType.odometer)
							{
								odometerCard.setValue(finalValue);
							}
							else if (type == CounterType.engine_hours)
							{
								engineHoursCard.setValue(finalValue);
							}

							Toast.makeText(ctx
									, R.string.counter_corrected_successfully
									, Toast.LENGTH_SHORT)
								.show();

							refreshViews();
						}
					});
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
	}
}
