/*
 * Google Maps presenter for tracker maps: it builds track, history and live-source overlays,
 * supplies the helpers those overlays use to add icon markers, and handles marker clicks and info
 * windows. createOverlay picks the overlay class by the runtime type of the track info, and every
 * labeled marker gets a two-line snippet, the formatted date then the address, shown through
 * getInfoContents. Map settings are read from and written to PreferenceStorage, and the same
 * storage decides whether new source labels start visible.
 */
package app.map;

import common.PreferenceStorage;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cnaitrack.client.app.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.elralix.android.client.app.ClientApplication;
import com.elralix.android.client.app.TrackerSelectionHandler;
import com.elralix.android.client.app.entity.history.TrackerHistoryEntry;
import com.elralix.android.client.app.entity.track.ClusterTrackInfo;
import com.elralix.android.client.app.entity.track.MergedTrackInfo;
import com.elralix.android.client.app.entity.track.SingleReportTrackInfo;
import com.elralix.android.client.app.entity.track.TrackInfo;
import com.elralix.android.client.app.entity.tracker.SourceState;
import com.elralix.android.client.app.entity.tracker.TrackPoint;
import com.elralix.android.client.app.entity.tracker.TrackerLocation;
import com.elralix.android.client.app.map.TrackerMap;
import com.elralix.android.commons.map.MapSettings;

import java.util.List;

import org.joda.time.DateTime;

public class TrackMapPresenter extends MapContext implements
    com.google.android.gms.maps.GoogleMap.InfoWindowAdapter,
    com.google.android.gms.maps.GoogleMap.OnMapClickListener,
    com.google.android.gms.maps.GoogleMap.OnMarkerClickListener,
    TrackerMap {

  private final TrackerSelectionHandler listener;
  private final PreferenceStorage settingsStore;
  private final int largeIconSize;
  private final int smallIconSize;
  private final LayoutInflater inflater;

  public TrackMapPresenter(Activity activity, TrackerSelectionHandler listener, TextView loadingTextView) {
    super(activity, loadingTextView, ClientApplication.getInstance());
    settingsStore = new PreferenceStorage(activity);
    this.listener = listener;
    // Icon sizes are converted from density-independent pixels once: 23 dp for large icons and 12
    // dp for the small parking and dot icons.
    largeIconSize = (int) MapSizes.dpToPx(23.0F);
    smallIconSize = (int) MapSizes.dpToPx(12.0F);
    // The inflater is reused by getInfoContents for every info window.
    inflater = this.activity.getLayoutInflater();
  }

  public void onMapReady(com.google.android.gms.maps.GoogleMap.d map) {
    this.map.a(map);
  }

  /**
   * Converts a tracker location to a Google Maps LatLng; the Google Maps overlays use it to place
   * their shapes.
   */
  public static LatLng toLatLng(TrackerLocation l) {
    return new LatLng(l.lat, l.lng);
  }

  @Override protected void applySettings(MapSettings settings) {
    settingsStore.setSettings(settings);
  }

  // Selects the tracker behind a tagged marker.
  @Override public boolean onMarkerClick(Marker marker) {
    Log.d("tracking.android.client", "Marker click registered for " + marker);

    // Acts only on markers tagged by a source overlay and only when a handler exists; returning
    // true consumes the click, so the map skips its default camera move and info window, while
    // false keeps that default.
    if (marker.getTag() instanceof TrackRenderer.Tag && listener != null) {
      listener.onTrackerSelected(((TrackRenderer.Tag) marker.getTag()).trackerId);
      return true;
    }

    return false;
  }

  @Override protected MapSettings getSettings() {
    return settingsStore.getSettings();
  }

  private String buildLabel(String address, DateTime date) {
    // For example, a date and an address yield the formatted date, a newline, then the address,
    // which getInfoContents shows as the snippet.
    return new StringBuilder()
        .append(DateLabelFormatter.format(date, this.activity))
        .append("\n").append(address)
        .toString();
  }

  /**
   * Start, end, cluster and single-report markers share this pattern: a large raw icon built with
   * the color, a localized title and the date-and-address snippet.
   */
  Marker addStartMarker(LatLng pos, int color, String address, DateTime date) {
    return addMarker(pos, MapSizes.createRawIcon(R.raw.track_start, color, largeIconSize),
        getResources().getString(R.string.track_start), buildLabel(address, date));
  }

  Marker addEndMarker(LatLng pos, int color, String address, DateTime date) {
    return addMarker(pos, MapSizes.createRawIcon(R.raw.track_end, color, largeIconSize),
        getResources().getString(R.string.track_end), buildLabel(address, date));
  }

  Marker addClusterMarker(LatLng pos, int color, String address, DateTime date) {
    return addMarker(pos, MapSizes.createRawIcon(R.raw.track_cluster, color, largeIconSize),
        getResources().getString(R.string.track_cluster),
        buildLabel(address, date));
  }

  Marker addSingleReportMarker(LatLng pos, int color, String address, DateTime date) {
    return addMarker(pos, MapSizes.createRawIcon(R.raw.single_report, color, largeIconSize),
        getResources().getString(R.string.track_single_report),
        buildLabel(address, date));
  }

  Marker addEventMarker(LatLng pos, int color, String address, DateTime date) {
    Marker m =
        addMarker(pos, MapSizes.createRawIcon(R.raw.single_report, color, largeIconSize),
            getResources().getString(R.string.event_title),
            buildLabel(address, date));

    // Event markers open their info window at once, unlike the other helpers.
    m.showInfoWindow();
    return m;
  }

  /**
   * Small-icon markers; this addMarker form is passed no title or snippet.
   */
  Marker addParkingMarker(LatLng pos, int color) {
    return addMarker(pos, MapSizes.createRawIcon(R.raw.parking_circle, color, smallIconSize));
  }

  Marker addAccuracyMarker(LatLng pos, int color) {
    return addMarker(pos, MapSizes.createDotIcon(color, smallIconSize));
  }

  /**
   * Signal tower and satellite markers use large symbol icons built from the color and a raw
   * resource.
   */
  Marker addSignalTowerMarker(LatLng pos, int color) {
    return addMarker(pos,
        MapSizes.createSymbolIcon(color, R.raw.signal_tower, largeIconSize));
  }

  Marker addSatelliteMarker(LatLng pos, int color) {
    return addMarker(pos,
        MapSizes.createSymbolIcon(color, R.raw.satellite, largeIconSize));
  }

  /**
   * A new source overlay's label starts shown or hidden to match the show-labels map setting.
   */
  @Override public SourceOverlay createSourceOverlay(SourceState state, int trackerId, String label, int color) {
    // When GPS data exists the constructor has already drawn the overlay, so label visibility is
    // adjusted right after creation.
    final SourceStateOverlay overlay = new SourceStateOverlay(state, trackerId, label, color, this);

    if (settingsStore.isLabelsShown()) {
      overlay.showLabel();
    } else {
      overlay.hideLabel();
    }

    return overlay;
  }

  /**
   * Centers on the location at the default zoom, whereas showLastLocation keeps the current zoom.
   */
  @Override public void showCurrentLocation(TrackerLocation location) {
    moveCamera(toLatLng(location), getDefaultZoom());
  }

  @Override public void showLastLocation(TrackerLocation location) {
    moveCamera(toLatLng(location), map.getCameraPosition().zoom);
  }

  @Override public void onMapClick(LatLng latLng) {
    Log.d("tracking.android.client", "Map click registered at lat=" + latLng.latitude + ", lon=" + latLng.longitude);
  }

  public Resources getResources() {
    return MapSizes.getResources();
  }

  // Info window view; null when the marker has no texts to show.
  @SuppressLint("InflateParams")
  @Override
  public View getInfoContents(Marker marker) {
    final boolean titleEmpty = TextUtils.isEmpty(marker.getTitle());
    final boolean snippetEmpty = TextUtils.isEmpty(marker.getSnippet());

    if (titleEmpty && snippetEmpty) {
      return null;
    }

    // The layout is inflated with no parent view; the header gets the title, and the content view
    // is hidden when there is no snippet.
    final View view = inflater.inflate(R.layout.map_track_info_window, null);
    final TextView titleView = (TextView)view.findViewById(R.id.infoHeader);
    final TextView contentView = (TextView)view.findViewById(R.id.infoContent);

    if (!titleEmpty) {
      titleView.setText(marker.getTitle());
    }

    if (!snippetEmpty) {
      contentView.setVisibility(View.VISIBLE);
      contentView.setText(marker.getSnippet());
    } else {
      contentView.setVisibility(View.GONE);
    }

    return view;
  }

  /**
   * Returning null keeps the map's default window frame, with getInfoContents supplying what goes
   * inside.
   */
  @Override public View getInfoWindow(Marker marker) {
    return null;
  }

  @Override public TrackOverlay createOverlay(List<TrackPoint> points,
                                                 TrackInfo trackInfo, int color) {
    // The checks run merged, then cluster, then single report; any other track info type yields
    // null.
    if (trackInfo instanceof MergedTrackInfo) {
      return new MergedTrackOverlay(this, points, (MergedTrackInfo) trackInfo, color);
    }

    if (trackInfo instanceof ClusterTrackInfo) {
      return new ClusterTrackOverlay(this, ((ClusterTrackInfo) trackInfo), color);
    }

    if (trackInfo instanceof SingleReportTrackInfo) {
      // A single report is drawn at the first point, so points must not be empty.
      return new SingleReportOverlay(this, ((SingleReportTrackInfo) trackInfo), points.get(0), color);
    }

    return null;
  }

  @Override public HistoryOverlay createHistoryOverlay(TrackerHistoryEntry entry) {
    // The marker is skipped when the entry has no valid location.
    return new HistoryEntryMarker(this, entry);
  }

  @Override protected void requestLocationPermission() {
    // Both fine and coarse location are requested, and the result switches the map's my-location
    // layer on or off.
    PermissionManager.getInstance().requestPermissions(new PermissionManager.PermissionListener() {
      @Override
      public void onPermissionResult(PermissionManager.PermissionState state) {
        if (state.isGranted()) {
          map.setMyLocationEnabled(true);
        } else {
          map.setMyLocationEnabled(false);
        }
      }

      @Override
      public void onPermissionDenied(PermissionManager.PermissionDenied permission, String... rationalePermissions) {
        // On denial a dialog explains why location is needed, with a title, content text and an OK
        // button.
        PermissionDialog.DialogConfig config = new PermissionDialog.DialogConfig(
            R.string.permissions_dialog_title,
            R.string.permissions_location_dialog_content,
            android.R.string.ok);

        PermissionManager.getInstance().showDeniedDialog(config, permission);
      }
    }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
  }
}
