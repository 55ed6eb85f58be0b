/*
 * Shows one flight's details on a single screen: a date and time line, then three value slots for
 * terminal, check-in counter and boarding gate, each with its own label. initView binds the views
 * and calls update straight away, so flight must be set first. updating fades the three values to
 * half opacity while a refresh runs, and update calls fadeIn on them again. update picks label
 * wording by direction (dir "A" versus any other value) and by whether the current city is "HKG".
 * Any slot with no data shows a place name instead.
 */
package com.evsafen.airport.content;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.evsafen.airport.R;
import com.evsafen.airport.data.JieAirportCityDAO;
import com.evsafen.airport.vo.JieAirportFlight;
import com.evsafen.ui.content.JieUIContent;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.JieStringTools;

public class JieAirportFlightDetailContent extends JieUIContent {
    /**
     * Must be assigned before the view is initialised, because initView ends by calling update,
     * which reads this object's fields.
     */
    public JieAirportFlight flight = null;
    private TextView dateTimeTextView = null;
    private TextView terminalLabelTextView = null;
    private TextView terminalTextView = null;
    private TextView checkInCounterLabelTextView = null;
    private TextView checkInCounterTextView = null;
    private TextView boardingGateLabelTextView = null;
    private TextView boardingGateTextView = null;

    @Override
    protected void initView(View view) {
        dateTimeTextView = view.findViewById(R.id.dateTimeTextView);
        terminalLabelTextView = view.findViewById(R.id.terminalLabelTextView);
        terminalTextView = view.findViewById(R.id.terminalTextView);
        checkInCounterLabelTextView = view.findViewById(R.id.checkInCounterLabelTextView);
        checkInCounterTextView = view.findViewById(R.id.checkInCounterTextView);
        boardingGateLabelTextView = view.findViewById(R.id.boardingGateLabelTextView);
        boardingGateTextView = view.findViewById(R.id.boardingGateTextView);
        // Fills the view at once, so it never shows an empty layout while waiting for the first
        // refresh.
        update();
    }

    @Override
    protected int getContentViewSource() {
        return R.layout.jie_airport_layout_flight_detail;
    }

    /**
     * Marks the three values as stale while new data loads; update later calls fadeIn on the same
     * three views.
     */
    public void updating() {
        JieAnimation.alphaTo(terminalTextView, 0.5f);
        JieAnimation.alphaTo(checkInCounterTextView, 0.5f);
        JieAnimation.alphaTo(boardingGateTextView, 0.5f);
    }

    public void update() {

        // Only "A" counts as an arrival, and every other dir value gets the departure wording. For
        // arrivals, the destination field is shown as the place the flight comes from.
        if (flight.dir.equals("A")) {
            dateTimeTextView.setText("由" + flight.destination + " " + flight.date + " " + flight.scheduledTime + "抵達");
        } else {
            dateTimeTextView.setText(flight.date + " " + flight.scheduledTime + " 前往" + flight.destination);
        }
        JieAnimation.fadeIn(terminalTextView);
        // Only "HKG" gets its own wording, and all other cities share one label.
        if (JieAirportCityDAO.currentCity.equals("HKG")) {
            terminalLabelTextView.setText("客運大樓");
        } else {
            terminalLabelTextView.setText("航廈");
        }
        // Set before the fallback checks below, which may replace both this value and its label.
        terminalTextView.setText(flight.terminal);

        JieAnimation.fadeIn(checkInCounterTextView);
        checkInCounterTextView.setText(flight.checkInCounter);
        // The counter slot's label is chosen first by direction, then by city.
        if (flight.dir.equals("A")) {
            if (JieAirportCityDAO.currentCity.equals("HKG")) {
                checkInCounterLabelTextView.setText("接機大堂");
            } else {
                checkInCounterLabelTextView.setText("行李轉盤");
            }
        } else {
            if (JieAirportCityDAO.currentCity.equals("HKG")) {
                checkInCounterLabelTextView.setText("旅客登記");
            } else {
                checkInCounterLabelTextView.setText("報到櫃檯");
            }
        }
        JieAnimation.fadeIn(boardingGateTextView);
        // For HKG the gate slot's label depends on direction, while other cities use a single gate
        // label.
        if (JieAirportCityDAO.currentCity.equals("HKG")) {
            if (flight.dir.equals("A")) {
                boardingGateLabelTextView.setText("行李帶");
            } else {
                boardingGateLabelTextView.setText("閘口");
            }
        } else {
            boardingGateLabelTextView.setText("登機門");
        }
        boardingGateTextView.setText(flight.boardingGate);


        // When the terminal is empty, the slot shows the other end of the route instead. The name
        // is cut with substringTo at "/" if present, otherwise at ",". A name longer than 3
        // characters is drawn at 19sp and split after its first two characters, so a 5-character
        // name becomes 2 characters, a line break, then 3 characters. A name of 3 characters or
        // fewer is drawn at 38sp.
        if (flight.terminal.equals("")) {
            if (flight.dir.equals("A")) {
                terminalLabelTextView.setText("出發地");
            } else {
                terminalLabelTextView.setText("目的地");
            }
            String place = flight.destination;
            if (place.contains("/")) {
                place = JieStringTools.substringTo(place, "/");
            } else if (place.contains(",")) {
                place = JieStringTools.substringTo(place, ",");
            }
            if (place.length() > 3) {
                // Both branches set the size, so a later update with a name of a different length
                // does not keep the earlier size.
                terminalTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19.0f);
                place = place.substring(0, 2) + "\n" + place.substring(2);
            } else {
                terminalTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38.0f);
            }
            terminalTextView.setText(place);
        }
        // A "-" counter is replaced by the first two characters of the current city's label. The
        // labels are the reverse of the terminal slot's, because the current city is where an
        // arrival ends and where a departure starts.
        if (flight.checkInCounter.equals("-")) {
            if (flight.dir.equals("A")) {
                checkInCounterLabelTextView.setText("目的地");
            } else {
                checkInCounterLabelTextView.setText("出發地");
            }
            String place = JieAirportCityDAO.getCityLabel(JieAirportCityDAO.currentCity).substring(0, 2);
            checkInCounterTextView.setText(place);
        }
        // Same place-name fallback and sizing rules as the terminal slot above, applied to the
        // gate slot when the gate is "-".
        if (flight.boardingGate.equals("-")) {
            if (flight.dir.equals("A")) {
                boardingGateLabelTextView.setText("出發地");
            } else {
                boardingGateLabelTextView.setText("目的地");
            }
            String place = flight.destination;
            if (place.contains("/")) {
                place = JieStringTools.substringTo(place, "/");
            } else if (place.contains(",")) {
                place = JieStringTools.substringTo(place, ",");
            }
            if (place.length() > 3) {
                boardingGateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19.0f);
                place = place.substring(0, 2) + "\n" + place.substring(2);
            } else {
                boardingGateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38.0f);
            }
            boardingGateTextView.setText(place);
        }

    }

}
