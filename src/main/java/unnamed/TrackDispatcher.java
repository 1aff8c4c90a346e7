/*
 * Keeps three listener lists and passes each incoming item to every listener of its kind, in
 * registration order. Before delivery, tracks can be cut into sub-tracks at long time gaps.
 * Whether to cut is chosen per call or by the default given to the constructor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

    /** Dispatches incoming tracks, points and annotations to listeners, optionally splitting tracks. */
	public abstract class TrackDispatcher implements FileLoader{
		private boolean splitTracks;
		private List pointListeners;
		private List trackListeners;
		private List annotationListeners;
		
		public TrackDispatcher(){
			// By default tracks are passed on whole.
			this(false);
		}

		public TrackDispatcher(boolean splitTracks){
			super();
			this.splitTracks=splitTracks;
			trackListeners=new ArrayList();
			pointListeners=new ArrayList();
			annotationListeners=new ArrayList();
		}

		public final void addAnnotationListener(AnnotationListener listener){
			annotationListeners.add(listener);
		}
		
		public final void addTrackListener(TrackListener listener){
			trackListeners.add(listener);
		}

		public final void addPointListener(PointListener listener){
			pointListeners.add(listener);
		}

		public final void dispatchTrack(Track track){
			dispatchTrackWithSplit(track,splitTracks);
		}

	    public final void dispatchTrackWithSplit(Track track,boolean split){
			// Tracks with zero or one point are dropped without notice.
			if(track.size()<2) return;
			if(!split){
			    if(trackListeners.size()>0)
				for(Iterator iterator=trackListeners.iterator();iterator.hasNext();){
					System.out.println("adding track "+track.name);
				    ((TrackListener)iterator.next()).trackAdded(track);
				}
			}else{
				int subNumber=0,firstp;
				firstp=0;
				// Must run before the loop, which reads each point's duration (the gap to the next point).
				track.computeTimeGaps();
			    for(int i=0;i<track.size();i++){ 
                    // Cuts after point i when its gap exceeds the split duration and the chunk
                    // firstp..i holds at least six points, and also at the final point. With 20
                    // points and a long gap at point 7, points 0..7 become name_1 and points 8..19
                    // become name_2.
                    if(track.getPoint(i).duration>MainWindow.getSplitDuration() && i-firstp>4 ||
                        i==track.size()-1){
                        Track miniTrack=new Track(track.maxNoDataDuration);
                        for(int j=firstp;j<=i;j++) miniTrack.addPoint(track.getPoint(j));
                        // A track that is never cut keeps its plain name; otherwise the parts are
                        // numbered from 1.
                        miniTrack.setName(track.name+(i==track.size()-1 && subNumber==0?"":"_"+(++subNumber)));
					    if(trackListeners.size()>0)
                        for(Iterator iterator=trackListeners.iterator();iterator.hasNext();){
                            System.out.println("adding track "+miniTrack.name);
                            ((TrackListener)iterator.next()).trackAdded(miniTrack);
                        }    
    				    // The next chunk starts just after the cut point.
    				    firstp=i+1;
			        }
			    }
			}
		}
		
		public final void notifyPointListeners(Waypoint p){
			if(pointListeners.size()>0)
				for(Iterator i=pointListeners.iterator();i.hasNext();)
					((PointListener)i.next()).pointReceived(p);
		}
		
		public final void notifyAnnotationListeners(Annotation annotation){
			if(annotationListeners.size()>0)
				for(Iterator i=annotationListeners.iterator();i.hasNext();)
					((AnnotationListener)i.next()).annotationReceived(annotation);
			
		}
	}
