package app.util.enums;

/**
 * Sleep timer choices, in the order of R.array.pref_sleep_timings_entries.
 */
public enum SleepTimerOption
{
	Disabled,
	Minutes15,
	Minutes30,
	Minutes45,
	Hour1,
	Hours2
}
