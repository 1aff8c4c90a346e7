package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Cette classe doit d'terminer les progressions dans un tournoi
 */
public final class ContestRanking extends Broadcaster implements
		TrackObserver, ChangeListener, ItemObserver, Comparator
{
	/**
	 * Keeps one TrackRow per visible track of the model and ranks these rows through a sorted
	 * array of indices.
	 */
	public RaceModel model; // Pour que l'on puisse r,cuperer des infos
	private DataSet trackData;

	private ArrayList tracks; // La liste des traces visibles
	public ChartView timeline; // La vue temporelle
	public Selection selection; // Les traces selectionnees
	public ArrayList rows; // Les lignes du classement

	private HashMap rowByTrack; // Mapping traces / lignes
	/**
	 * While false, stateChanged does nothing and updateLeader always clears the leader.
	 */
	public boolean active; // Verrouille la comparaison

	public long minStart; // (temps)
	private long minEnd; // (temps)
	/**
	 * Stays false until at least one row has a point; minStart and minEnd are meaningful only
	 * after that.
	 */
	private boolean hasValidRows = false; // Etat du resultat

	// Ecouteurs du classement
	private ArrayList listeners;

	public Track leader = null;

	private Integer[] indices;
	private int indexedSize = -1;
	public Integer[] sortedIndices;

	// Constructeur par defaut
	public ContestRanking(RaceModel model, ChartView timeline)
	{
		this.model = model;
		this.rows = new ArrayList();
		this.trackData = this.model.getChannel("track");
		this.tracks = this.trackData.items;
		this.selection = this.model.selection;
		this.timeline = timeline;
		this.rowByTrack = new HashMap();
		this.listeners = new ArrayList();

		// Auditeurs
		this.trackData.addItemObserver(this);
		this.trackData.addChangeListener(this);
		this.selection.addItemObserver(this);
		this.selection.addChangeListener(this);

		this.timeline.addChangeListener(this);
		this.rebuildIndices();

		// Puis verrouille
		this.active = false;
	}

	public final void addListener(Refreshable listener)
	{
		this.listeners.add(listener);
	}

	private void notifyListeners()
	{
		int counter;

		for (counter = 0; counter < this.listeners.size(); counter++)
			((Refreshable) this.listeners.get(counter)).refresh();
	}

	public final void refresh()
	{
		// Works on a copy so that a row's update can change the row list without upsetting the
		// loop.
		ArrayList backup = (ArrayList) this.rows.clone();

		for (int counter = 0; counter < backup.size(); counter++)
			((TrackRow) backup.get(counter)).update(this.model);
	}

	// g,n,re tous les index de la liste
	private void rebuildIndices()
	{
		// Alloue de nouveaux index
		this.indices = new Integer[this.rows.size()];
		// indices is the fixed identity order 0..n-1 and is copied into sortedIndices before every
		// sort.
		for (int counter = 0; counter < this.indices.length; counter++)
			this.indices[counter] = new Integer(counter);

		// Adapatation des autres listes
		this.sortedIndices = new Integer[this.rows.size()];

		// Synchronise
		this.indexedSize = this.rows.size();
	}

	private void sortRows()
	{
		// Reconstruit les index si le nombre de lignes a change
		if (this.indexedSize != this.rows.size()) this.rebuildIndices();

		// Tableaux de synchronisation
		System.arraycopy(this.indices, 0, this.sortedIndices, 0,
				this.indices.length);

		// Trie les index et les lignes
		Arrays.sort(this.sortedIndices, this);
	}

	// Interface Comparator
	public final int compare(Object keyAsObject, Object objectToCompare)
	{
		// Caste les elements
		Integer key = (Integer) keyAsObject;
		Integer other = (Integer) objectToCompare;

		return ((TrackRow) this.rows.get(key.intValue()))
				.compareTo(this.rows.get(other.intValue()));
	}

	public final TrackRow getLeaderRow()
	{
		if (this.leader == null) return null;

		return (TrackRow) this.rowByTrack.get(this.leader);
	}

	// Interface TrackObserver
	public final void onTrackToggled(Object source)
	{
		// A track shown again is added only if it has no row yet; a track being hidden loses its
		// row and then the ranking is sorted again.
		Track track = (Track) source;

		// Gere la visibilite / invisibilite
		if (!track.hidden)
		{
			// Verifie que cette piste n'est pas d,ja dans la
			// liste
			if (this.rowByTrack.containsKey(track) == false)
				{
				// Ajoute juste la piste
					this.addTrack(track);
				// Puis met a jour
					this.recomputeBounds();
				}

			// Piste que cach,e
		}
		else
		{
			if (this.rowByTrack.containsKey(track) == true)
			{
				// Recupere la derniere ligne presente
				TrackRow row = (TrackRow) this.rowByTrack.get(track);
				if (row != null)
				{
					// Supprime
					this.rows.remove(row);
					row.dispose();
					this.rowByTrack.remove(track);
				}

				// Tri,s et synchroniss
				this.sortRows();

				// Met a jour les limites
				this.recomputeBounds();
				// The leader is recomputed after a removal, since the removed row may have been in
				// first place.
				this.updateLeader();
			}
		}
	}

	// Repond aux changements dans les traces (supprimees ajoutees) ou vue
	// temporelle
	public final void stateChanged(ChangeEvent event)
	{
		// Ignore tant que le classement est inactif
		if (this.active == false) return;

		// Tri les lignes
		this.sortRows();

		// Recalcule les limites pour la comparaison
		if (event.getSource() == this.selection)
		{
			this.recomputeBounds();
			this.fireStateChanged();
		}

		if (event.getSource() == this.trackData) this.fireStateChanged();

		// Met a jour le leader
		if (event.getSource() == this.timeline) this.updateLeader();
	}

	public final boolean hasSelection()
	{
		// Si il ya plus d'un,l,ment dans la liste
		if (this.selection.items.size() > 0) return true;

		return false;
	}

	public final void itemsAdded(ItemRangeEvent event)
	{
		// event.first and event.last give an inclusive range of new positions in the track list.
		if (event.getSource() == this.trackData)
			this.addTracksRange(this.tracks, event.first, event.last);

		// Affiche les limites
		this.fireStateChanged();
	}

	public final void itemsRemoving(ItemRangeEvent event)
	{
		if (event.getSource() == this.trackData)
		{
			this.leader = null;
			// Parcourt les traces
			for (int counter = event.first; counter <= event.last; counter++)
			{
				// Remet la trace
				Track track = (Track) this.tracks.get(counter);
				track.removeTrackObserver(this);

				// Recupere la derniere ligne presente
				TrackRow row = (TrackRow) this.rowByTrack.get(track);
				if (row != null)
				{
					// Supprime
					this.rows.remove(row);
					row.dispose();

					this.rowByTrack.remove(track);
				}
			}
		}

		// Tri les lignes, affiche les limites/nom/dur,e
		this.sortRows();
		this.recomputeBounds();
		this.updateLeader();
	}

	public final void itemsMoved(ItemRangeEvent event)
	{

	} // Inutile

	public final void itemsChanged(ItemRangeEvent event)
	{
		this.recomputeBounds();
		this.fireStateChanged();
	}

	public final void reloadAll(ItemRangeEvent event)
	{
		if (event.getSource() == this.trackData) this.addTracks(this.tracks);

		this.fireStateChanged();
	}

	public final void handle(SelectionEvent event)
	{}

	// Methodes de traitement/
	private void addTracks(ArrayList tracks)
	{
		// Simplement
		this.addTracksRange(tracks, 0, tracks.size() - 1);
	}

	private void addTracksRange(ArrayList tracks, int start, int end)
	{
		// Ajoute chaque piste a la liste en utilisant la meme
		// methode
		// que addTrack
		for (int counter = start; counter <= end; counter++)
			this.addTrack((Track) tracks.get(counter));

		// R,calcule les limites temporelles
		this.recomputeBounds();
	}

	private void addTrack(Track track)
	{
		// Enregistre la trace pour s'en tenir a vrifier ses changements
		track.addTrackObserver(this);
		// The observer is registered even for a hidden track so that showing it later calls
		// onTrackToggled.
		if (track.hidden) return;

		// Cree la nouvelle ligne
		TrackRow row = new TrackRow(track, this);

		// Also stores the row on the track under this key.
		track.putProperty("TrackContest", row);

		// Cree la nouvelle ligne de chronometrage
		this.rowByTrack.put(track, row);

		// Puis ajoute la derniere ligne a la fin
		this.rows.add(row);
	}

	// Met a jour la t%e
	private void updateLeader()
	{
		// Any exception while the leader is picked, including an empty sortedIndices, leaves no
		// leader instead of failing.
		try {
			if (this.leader != null) this.leader.leading = false;

			if (this.hasSelection() == true && this.active == true &&
					this.tracks.size() > 0)
			{
				// Recupere le premier ^tre dans le
				// classement.
				this.leader = ((TrackRow) this.rows.get(this.sortedIndices[0])).track;
				if (this.leader != null)
					this.leader.leading = true;
			}
			else
				this.leader = null;
		}
		catch (Exception e) {
			System.out.println("null pointer in treattime trying to get leader");
			this.leader = null;
		}

		// Listeners are notified whether or not a leader was found.
		this.notifyListeners();
	}

	// M,thodes de calcul du domaine de d,finition
	public final void recomputeBounds()
	{
		// Ceci doit ^tre vide (marqu," invalide ")
		this.hasValidRows = false;

		// Balaie toutes les lignes
		TrackRow row;
		for (int counter = 0; counter < this.rows.size(); counter++)
		{
			row = (TrackRow) this.rows.get(counter);

			// Verifie qu'elles sont valides
			if (row.getPointCount() >= 1)
			{
				// Compare les dates de fin et d
				if ((row.startTime < this.minStart ||
						this.hasValidRows == false)) this.minStart = row.startTime;
				if (row.endTime < this.minEnd ||
						this.hasValidRows == false) this.minEnd = row.endTime;

				// Ceci est valide
				this.hasValidRows = true;
			}
		}
	}
}
